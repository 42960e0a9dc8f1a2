/*
 * Constant tables of Android resource ids for attributes, colours, dimensions, drawables, view
 * ids, a layout, strings and styles, grouped in nested classes that cannot be instantiated. The
 * Styleable arrays repeat Attr values as literals, and the index constants beside them select
 * positions in those arrays. Every int here is a compile-time constant, so other classes compile
 * the value in and see a changed number only after they are recompiled. The int[] arrays are not
 * inlined this way.
 */
package resource;

public final class ResourceIds {
    /**
     * Private constructors here and in every nested class prevent instantiation, leaving only the
     * static fields reachable.
     */
    private ResourceIds() {

    }

    public static final class Attr {
        /**
         * The six Attr ids run consecutively from 0x7f0403b9 to 0x7f0403be. Five of them reappear
         * as literals in the Styleable arrays, so renumbering one here means editing those arrays
         * too.
         */
        public static final int pwkBubbleColor = 0x7f0403b9;
        public static final int pwkInputStyle = 0x7f0403ba;
        public static final int pwkInputTextSize = 0x7f0403bb;
        public static final int pwkItemBorderSelectedColor = 0x7f0403bc;
        public static final int pwkOKKeyColor = 0x7f0403bd;
        public static final int pwkSelectedDrawable = 0x7f0403be;

        private Attr() {

        }
    }

    public static final class Color2 {
        /**
         * Fifteen colour ids, stepping by one from 0x7f060377 through 0x7f060385.
         */
        public static final int pwk_border_gray = 0x7f060377;
        public static final int pwk_input_item_text_border = 0x7f060378;
        public static final int pwk_input_item_text_filled = 0x7f060379;
        public static final int pwk_key_pressed_bubble_text = 0x7f06037a;
        public static final int pwk_key_pressed_gray = 0x7f06037b;
        public static final int pwk_keyboard_background = 0x7f06037c;
        public static final int pwk_keyboard_divider = 0x7f06037d;
        public static final int pwk_keyboard_key_ok_text = 0x7f06037e;
        public static final int pwk_keyboard_key_ok_tint_color = 0x7f06037f;
        public static final int pwk_keyboard_key_text = 0x7f060380;
        public static final int pwk_keyboard_primary_color = 0x7f060381;
        public static final int pwk_keyboard_primary_dark_color = 0x7f060382;
        public static final int pwk_primary_color = 0x7f060383;
        public static final int pwk_primary_dark_color = 0x7f060384;
        public static final int pwk_text_color = 0x7f060385;

        private Color2() {

        }
    }

    public static final class Dimen {
        /**
         * Eighteen dimension ids, consecutive from 0x7f070350 to 0x7f070361.
         */
        public static final int pwk_input_item_highlight_border_width = 0x7f070350;
        public static final int pwk_input_item_radius = 0x7f070351;
        public static final int pwk_input_item_text_size = 0x7f070352;
        public static final int pwk_input_view_border_width = 0x7f070353;
        public static final int pwk_input_view_border_width_inset = 0x7f070354;
        public static final int pwk_input_view_divider_split_line = 0x7f070355;
        public static final int pwk_input_view_divider_split_space = 0x7f070356;
        public static final int pwk_keyboard_bubble_cn_text_size = 0x7f070357;
        public static final int pwk_keyboard_bubble_en_text_size = 0x7f070358;
        public static final int pwk_keyboard_key_cn_text_size = 0x7f070359;
        public static final int pwk_keyboard_key_en_text_size = 0x7f07035a;
        public static final int pwk_keyboard_key_height = 0x7f07035b;
        public static final int pwk_keyboard_key_space_horizontal = 0x7f07035c;
        public static final int pwk_keyboard_key_space_vertical = 0x7f07035d;
        public static final int pwk_keyboard_padding_bottom = 0x7f07035e;
        public static final int pwk_keyboard_padding_left = 0x7f07035f;
        public static final int pwk_keyboard_padding_right = 0x7f070360;
        public static final int pwk_keyboard_padding_top = 0x7f070361;

        private Dimen() {

        }
    }

    public static final class Drawable2 {
        /**
         * Fifteen drawable ids, consecutive from 0x7f080263 to 0x7f080271.
         */
        public static final int pwk_input_divider_line = 0x7f080263;
        public static final int pwk_input_divider_space = 0x7f080264;
        public static final int pwk_input_item_bg_border_key = 0x7f080265;
        public static final int pwk_input_item_bg_highlight_filled = 0x7f080266;
        public static final int pwk_input_item_border_gray = 0x7f080267;
        public static final int pwk_input_item_border_key = 0x7f080268;
        public static final int pwk_input_item_filled = 0x7f080269;
        public static final int pwk_key_bubble_bg = 0x7f08026a;
        public static final int pwk_key_delete = 0x7f08026b;
        public static final int pwk_keyboard_key_general_bg = 0x7f08026c;
        public static final int pwk_keyboard_key_general_bg_normal = 0x7f08026d;
        public static final int pwk_keyboard_key_general_bg_pressed = 0x7f08026e;
        public static final int pwk_space_horizontal = 0x7f08026f;
        public static final int pwk_space_horizontal_narrow = 0x7f080270;
        public static final int pwk_space_vertical = 0x7f080271;

        private Drawable2() {

        }
    }

    public static final class Id {
        /**
         * keyboard_wrapper_id lies outside the run of digit ids that follows.
         */
        public static final int keyboard_wrapper_id = 0x7f090392;
        /**
         * The digit ids are consecutive, so number_n equals number_0 + n; for example, number_7 =
         * 0x7f0904a7 + 7 = 0x7f0904ae.
         */
        public static final int number_0 = 0x7f0904a7;
        public static final int number_1 = 0x7f0904a8;
        public static final int number_2 = 0x7f0904a9;
        public static final int number_3 = 0x7f0904aa;
        public static final int number_4 = 0x7f0904ab;
        public static final int number_5 = 0x7f0904ac;
        public static final int number_6 = 0x7f0904ad;
        public static final int number_7 = 0x7f0904ae;

        private Id() {

        }
    }

    public static final class Layout {
        public static final int pwk_input_view = 0x7f0c0235;

        private Layout() {

        }
    }

    public static final class Strings {
        /**
         * Five string ids, consecutive from 0x7f1104a5 to 0x7f1104a9.
         */
        public static final int pwk_change_to_energy = 0x7f1104a5;
        public static final int pwk_change_to_energy_disallow = 0x7f1104a6;
        public static final int pwk_change_to_normal = 0x7f1104a7;
        public static final int pwk_now_is_energy = 0x7f1104a8;
        public static final int pwk_now_is_normal = 0x7f1104a9;

        private Strings() {

        }
    }

    public static final class Style {
        /**
         * AppTheme sits apart from the PWK style ids, which run consecutively from 0x7f120169 to
         * 0x7f120170.
         */
        public static final int AppTheme = 0x7f120011;
        public static final int PWKInputItemBaseStyle = 0x7f120169;
        public static final int PWKInputItemStyleKey = 0x7f12016a;
        public static final int PWKInputItemStyle_BORDER_KEY = 0x7f12016b;
        public static final int PWKInputItemStyle_FILLED_KEY = 0x7f12016c;
        public static final int PWKInputViewBaseStyle = 0x7f12016d;
        public static final int PWKInputViewStyle = 0x7f12016e;
        public static final int PWKInputViewStyle_DIVIDED = 0x7f12016f;
        public static final int PWKInputViewStyle_MIXED = 0x7f120170;

        private Style() {

        }
    }

    public static final class Styleable {
        /**
         * Each index constant is a position in the array with the same prefix:
         * InputView_pwkSelectedDrawable = 2 selects InputView[2] = 0x7f0403be, which equals
         * Attr.pwkSelectedDrawable.
         */
        public static final int InputView_pwkInputTextSize = 0x00000000;
        public static final int InputView_pwkItemBorderSelectedColor = 0x00000001;
        public static final int InputView_pwkSelectedDrawable = 0x00000002;
        /**
         * The entries are Attr values in ascending order. Adding, removing or reordering one
         * shifts positions, so the index constants above must be changed to match.
         */
        public static final int[] InputView = {0x7f0403bb,0x7f0403bc,0x7f0403be};
        /**
         * The KeyboardView indices follow the same rule: 0 gives 0x7f0403b9 (Attr.pwkBubbleColor),
         * and 1 gives 0x7f0403bd (Attr.pwkOKKeyColor).
         */
        public static final int KeyboardView_pwkBubbleColor = 0x00000000;
        public static final int KeyboardView_pwkOKKeyColor = 0x00000001;
        public static final int[] KeyboardView = {0x7f0403b9,0x7f0403bd};

        private Styleable() {

        }
    }
}
