/*
 * Holds the shared static tables that the text adapters index: the colours, the gradient and
 * pattern drawable ids and the font asset paths. It also holds one process-wide list of
 * TextDetails. Each adapter's count follows the length of its array here.
 */
package com.teltenor.manhairstylemanhair.TextDemo.Utils;

import android.graphics.Color;

import com.teltenor.manhairstylemanhair.R;

import java.util.ArrayList;

public class Constant {
    /**
     * ARGB ints, in the order ColorAdapter shows them.
     */
    public static int[] color = {Color.BLACK, Color.WHITE, Color.GRAY, Color.GREEN, Color.RED, Color.BLUE,
            Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.rgb(255, 152, 0), Color.rgb(121, 85, 72),
            Color.rgb(156, 39, 176)};
    public static int[] gradient = {R.drawable.txt_gradient_1, R.drawable.txt_gradient_2, R.drawable.txt_gradient_3};
    public static int[] txt_pattern = {R.drawable.txt_pattern_1, R.drawable.txt_pattern_2, R.drawable.txt_pattern_3};
    public static String[] font_name = {"fonts/DejaVuSans.ttf", "fonts/DejaVuSans-Bold.ttf", "fonts/DejaVuSerif.ttf",
            "fonts/DejaVuSansMono.ttf"};
    /**
     * A single list shared across the whole process, kept for as long as the process lives.
     */
    public static ArrayList<TextDetails> mTextDetailArray = new ArrayList<>();
}
