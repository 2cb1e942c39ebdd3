package android;

// Public SDK ids of the framework resources the runtime names.
public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int value = 0x01010024;
        public static final int state_pressed = 0x010100a7;
        public static final int textAppearance = 0x01010034;
        public static final int buttonStyle = 0x01010048;
        public static final int windowBackground = 0x01010054;
        public static final int autoCompleteTextViewStyle = 0x0101006b;
        public static final int editTextStyle = 0x0101006e;
        public static final int textViewStyle = 0x01010084;
        public static final int textSize = 0x01010095;
        public static final int textStyle = 0x01010097;
        public static final int textColor = 0x01010098;
        public static final int state_focused = 0x0101009c;
        public static final int text = 0x0101014f;
        public static final int hint = 0x01010150;
        public static final int height = 0x01010155;
        public static final int width = 0x01010159;
        public static final int shape = 0x0101019a;
        public static final int startColor = 0x0101019d;
        public static final int endColor = 0x0101019e;
        public static final int angle = 0x010101a0;
        public static final int type = 0x010101a1;
        public static final int centerX = 0x010101a2;
        public static final int centerY = 0x010101a3;
        public static final int gradientRadius = 0x010101a4;
        public static final int color = 0x010101a5;
        public static final int dashWidth = 0x010101a6;
        public static final int dashGap = 0x010101a7;
        public static final int radius = 0x010101a8;
        public static final int topLeftRadius = 0x010101a9;
        public static final int topRightRadius = 0x010101aa;
        public static final int bottomLeftRadius = 0x010101ab;
        public static final int bottomRightRadius = 0x010101ac;
        public static final int left = 0x010101ad;
        public static final int top = 0x010101ae;
        public static final int right = 0x010101af;
        public static final int bottom = 0x010101b0;
        public static final int centerColor = 0x0101020b;
        public static final int dialogTheme = 0x01010308;
        public static final int textAllCaps = 0x0101038c;
    }

    public static final class id {
        private id() {
        }

        public static final int content = 0x01020002;
        public static final int selectAll = 0x0102001f;
    }
}
