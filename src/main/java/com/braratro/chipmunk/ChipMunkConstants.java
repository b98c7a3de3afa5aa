/*
 * Shared compile-time constants: tile-grid sizes of an imported chipset and its parts, library
 * directory paths, part file name prefixes, and the user-visible text for dialogs, menus and
 * messages. Classes implement the interface to use these names unqualified, as ChipPart and
 * ChipsetImporter do. Sizes are tile counts that become pixels when multiplied by TILE_WIDTH,
 * which the importer also uses for heights, so tiles are square.
 */
package com.braratro.chipmunk;

import java.awt.image.BufferedImage;
import java.io.File;

public interface ChipMunkConstants {

	public static final int INTRO_DELAY = 3000;

	/**
	 * Pixel edge of one square tile; every other size here is a tile count, e.g. CHIP_WIDTH 30
	 * becomes 30 * 16 = 480 px.
	 */
	public static final int TILE_WIDTH = 16;

	/**
	 * A chipset must be exactly 30 by 16 tiles, 480 by 256 px, or the importer rejects it with
	 * ERROR_MESSAGE_WRONG_SIZE.
	 */
	public static final int CHIP_WIDTH = 30;

	public static final int CHIP_HEIGHT = 16;

	/**
	 * The left 12 tile columns (192 px) hold water, animations and autotiles; SOFT_PART_WIDTH, the
	 * remainder, is 18 columns or 288 px.
	 */
	public static final int HARD_PART_WIDTH = 12;

	public static final int SOFT_PART_WIDTH = CHIP_WIDTH - HARD_PART_WIDTH;

	/**
	 * The water part is 6 by 8 tiles, 96 by 128 px, taken from the chipset's top-left corner.
	 */
	public static final int WATER_WIDTH = 6;

	public static final int WATER_HEIGHT = 8;

	/**
	 * Each animation strip is 1 by 4 tiles, 16 by 64 px; the importer cuts three of them side by
	 * side.
	 */
	public static final int ANIM_WIDTH = 1;

	public static final int ANIM_HEIGHT = 4;

	/**
	 * An autotile block is 3 by 4 tiles, 48 by 64 px; the importer cuts twelve.
	 */
	public static final int AUTO_WIDTH = 3;

	public static final int AUTO_HEIGHT = 4;

	public static final int DEFAULT_IMAGE_TYPE = BufferedImage.TYPE_INT_ARGB;

	public static final String SOFT_DIR_NAME = "soft";

	public static final String WATER_DIR_NAME = "water";

	public static final String ANIM_DIR_NAME = "anim";

	public static final String AUTO_DIR_NAME = "auto";

	public static final String LIB_ROOT = "lib";

	/**
	 * Relative to the working directory, e.g. lib/soft where the separator is '/'; imported parts
	 * are written under these paths.
	 */
	public static final String LIB_SOFT = LIB_ROOT + File.separator + SOFT_DIR_NAME;

	public static final String LIB_WATER = LIB_ROOT + File.separator + WATER_DIR_NAME;

	public static final String LIB_ANIM = LIB_ROOT + File.separator + ANIM_DIR_NAME;

	public static final String LIB_AUTO = LIB_ROOT + File.separator + AUTO_DIR_NAME;

	/**
	 * Display prefixes that ChipPart.toString puts before a part's name, chosen by its tile class;
	 * PREFIX_PART_OTHER covers any unknown class.
	 */
	public static final String PREFIX_PART_WATER = "\u00C1gua - ";

	public static final String PREFIX_PART_AUTOTILE = "Autotile - ";

	public static final String PREFIX_PART_ANIMATION = "Anima\u00E7\u00E3o - ";

	public static final String PREFIX_PART_SOFT = "Geral - ";

	public static final String PREFIX_PART_OTHER = "Outro - ";

	public static final String PNG_FORMAT_NAME = "png";

	/**
	 * Resolves to ".png"; the import chooser lists only files ending with it, and saved parts get
	 * it appended.
	 */
	public static final String PNG_EXTENSION = "." + PNG_FORMAT_NAME;

	public static final String PNG_FILE_DESCRIPTOR = "PNG (*" + PNG_EXTENSION + ")";

	public static final String ICON_MAIN = "cmicon.png";

	public static final String TITLE_DIALOG_ABOUT = "Sobre o ChipMunk";

	public static final String TITLE_DIALOG_BACKGROUND = "Clique na cor que ser\u00E1 o Background:";

	public static final String TITLE_DIALOG_LIBRARY_MANAGER = "Gerenciador de Recursos";

	public static final String TITLE_DIALOG_IMPORT_CHIPSET = "Importar Chipset";

	public static final String TITLE_DIALOG_SAVE_FULL = "Salvar (True Color)";

	public static final String TITLE_DIALOG_SAVE_8_BITS = "Salvar (256 cores)";

	public static final String TITLE_INFO_MESSAGE = "ChipMunk";

	public static final String TITLE_ERROR_MESSAGE = "Erro";

	public static final String TITLE_WARNING_MESSAGE = "Aviso";

	public static final String TITLE_MAIN_WINDOW = "ChipMunk";

	public static final String TITLE_BOX_CHIPSET = "Chipset";

	public static final String TITLE_BOX_SOFT = "Geral";

	public static final String TITLE_BOX_WATER = "\u00C1gua";

	public static final String TITLE_BOX_AUTO = "Autotiles";

	public static final String TITLE_BOX_ANIM = "Anima\u00E7\u00F5es";

	public static final String LABEL_SHOW_TAMPLATE = "Mostrar Template";

	public static final String LABEL_LOADING = "Carregando...";

	public static final String ERROR_MESSAGE_WRONG_SIZE = "Tamanho errado";

	public static final String ERROR_MESSAGE_LOAD_PART_INVALID_FILE = "Arquivo inv\u00E1lido ou corrompido";

	public static final String ERROR_MESSAGE_LOAD_PART_IO = "Erro ao abrir arquivo";

	public static final String ERROR_MESSAGE_LOAD_LIBRARY = "Os seguintes arquivos n\u00E3o puderam ser carregados:";

	public static final String ERROR_MESSAGE_LOAD_LIBRARY_SEPARATOR = " - ";

	public static final String ERROR_MESSAGE_SAVE_CHIPSET = "N\u00E3o foi poss\u00EDvel salvar a imagem.";

	public static final String ERROR_MESSAGE_IMPORT_CHIP_LOAD = "Erro ao carregar a imagem.\n\nDetalhes:\n";

	public static final String ERROR_MESSAGE_IMPORT_CHIP_SAVE = "Erro ao salvar as partes.";

	public static final String ERROR_MESSAGE_IMPORT_CHIP_SAVE_WIN = "\nAs seguintes partes foram salvas com \u00EAxito:";

	public static final String ERROR_MESSAGE_SHOW_HELP = "O ChipMunk n\u00E3o p\u00F4de abrir o arquivo de ajuda.";

	public static final String MENU_FILE = "Arquivo";

	public static final String MENU_SAVE_FULL = "Salvar (True Color)";

	public static final String MENU_SAVE_FULL_ACCELERATOR = "ctrl S";

	public static final String MENU_SAVE_8_BITS = "Salvar (256 cores)";

	public static final String MENU_SAVE_8_BITS_ACCELERATOR = "ctrl shift S";

	public static final String MENU_LIBRARY_MANAGER = "Gerenciador de Recursos";

	public static final String MENU_LIBRARY_MANAGER_ACCELERATOR = "ctrl L";

	public static final String MENU_IMPORT_CHIPSET = "Importar Chipset";

	public static final String MENU_IMPORT_CHIPSET_ACCELERATOR = "ctrl I";

	public static final String MENU_EXIT = "Sair";

	public static final String MENU_EXIT_ACCELERATOR = "alt F4";

	public static final String MENU_HELP = "Ajuda";

	public static final String MENU_HELP_CONTENTS = "Instru\u00E7\u00F5es";

	public static final String MENU_HELP_CONTENTS_ACCELERATOR = "F1";

	public static final String MENU_ABOUT = "Sobre o ChipMunk";

	public static final String MENU_ABOUT_ACCELERATOR = "alt F1";

	/**
	 * Prefixes of saved part files; animation and autotile names are built as prefix + chipset
	 * name + PART_FILE_COUNT_SEPARATOR + index, e.g. au_forest_5.png, while water and soft parts
	 * take no index.
	 */
	public static final String PART_FILE_PREFIX_WATER = "w_";

	public static final String PART_FILE_PREFIX_SOFT = "s_";

	public static final String PART_FILE_PREFIX_ANIM = "an_";

	public static final String PART_FILE_PREFIX_AUTO = "au_";

	public static final String PART_FILE_COUNT_SEPARATOR = "_";

	/**
	 * Placeholder inside WIN_MESSAGE_IMPORT_CHIPSET; the literal is a backslash, fname, backslash,
	 * and importChip swaps it for the imported file's name with String.replace.
	 */
	public static final String WIN_MESSAGE_IMPORT_CHIPSET_FNAME = "\\fname\\";

	public static final String WIN_MESSAGE_IMPORT_CHIPSET = "O Chipset \\fname\\ foi importado com sucesso.";

	public static final String HELP_FILE = "Ajuda.txt";
}
