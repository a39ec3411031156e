// Stand-in for the GPUImage lookup-table filter, on the CPU. The table is 512x512: 8x8 tiles of
// 64x64. With 6-bit levels r, g, b of a pixel, tile b (column b % 8, row b / 8) holds its new
// colour at (r, g) inside the tile.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter extends GPUImageFilter {
    private final int[] table = new int[512 * 512];

    public void setBitmap(Bitmap bitmap) {
        bitmap.getPixels(table, 0, 512, 0, 0, 512, 512);
    }

    @Override
    int filter(int[] in, int w, int h, int x, int y) {
        int c = in[y * w + x];
        int r = (c >> 18) & 63, g = (c >> 10) & 63, b = (c >> 2) & 63;
        return (c & 0xff000000) | (table[((b / 8) * 64 + g) * 512 + (b % 8) * 64 + r] & 0xffffff);
    }
}
