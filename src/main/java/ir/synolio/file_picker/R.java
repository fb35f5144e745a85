package ir.synolio.file_picker;

public final class R {
    private R() {}

    public static final class dimen {
        public static int list_item_spacing = 0x7f06009f;
        public static int list_item_spacing_half = 0x7f0600a0;

        private dimen() {}
    }

    public static final class drawable {
        public static int ic_audiotrack = 0x7f0700cc;
        public static int ic_check = 0x7f0700d6;
        public static int ic_image = 0x7f0700df;
        public static int ic_play = 0x7f0700ef;

        private drawable() {}
    }

    public static final class id {
        public static int card = 0x7f0800af;
        public static int iv_checked = 0x7f0801b6;
        public static int iv_error_icon = 0x7f0801b7;
        public static int iv_image = 0x7f0801b8;
        public static int iv_media_icon = 0x7f0801b9;
        public static int rv_files = 0x7f080284;
        public static int btn_submit = 0x7f0800a5;
        public static int frame_checked = 0x7f080181;
        public static int progress = 0x7f08025a;
        public static int tv_file_size = 0x7f080374;
        public static int tv_order = 0x7f080375;
        public static int tv_path = 0x7f080376;
        public static int tv_title = 0x7f080377;
        public static int card_line = 0x7f0800b5;
        public static int card_order = 0x7f0800b6;
        public static int button_container = 0x7f0800aa;
        public static int card_error_state = 0x7f0800b4;

        private id() {}
    }

    public static final class layout {
        public static int file_picker = 0x7f0b0047;
        public static int item_layout = 0x7f0b0059;

        private layout() {}
    }

    public static final class style {
        public static int CustomBottomSheet = 0x7f12012b;
        public static int CustomShapeAppearanceBottomSheetDialog = 0x7f12012c;
        public static int BottomSheetDialog = 0x7f120127;

        private style() {}
    }

}
