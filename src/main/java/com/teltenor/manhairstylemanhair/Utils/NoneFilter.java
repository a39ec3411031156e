package com.teltenor.manhairstylemanhair.Utils;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The filter that leaves the picture as it is.
 */
public class NoneFilter extends GPUImageFilter {
}
