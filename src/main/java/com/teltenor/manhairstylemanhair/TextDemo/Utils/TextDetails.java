/*
 * A plain holder for the settings of one text item, with public fields and no checks.
 */
package com.teltenor.manhairstylemanhair.TextDemo.Utils;

public class TextDetails {
    public int color;
    public String text;
    public int shadow_color;
    public float opacity;
    public float space;
    public int style;
    public String color_status;
    public int gradient;
    public int pattern;
    public int font_size;
    public String tag;
}
