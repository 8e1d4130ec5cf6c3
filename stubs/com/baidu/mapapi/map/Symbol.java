// Stand-in for the Baidu map SDK's drawing style: a colour and a line width.
package com.baidu.mapapi.map;

public class Symbol {
    /** A colour, 0-255 per channel. */
    public class Color {
        public int red;
        public int green;
        public int blue;
        public int alpha;
    }

    Color color;
    int width;

    public Symbol() {
    }

    /** style is accepted but unused: lines are always stroked. width is in pixels. */
    public void setSurface(Color color, int style, int width) {
        this.color = color;
        this.width = width;
    }
}
