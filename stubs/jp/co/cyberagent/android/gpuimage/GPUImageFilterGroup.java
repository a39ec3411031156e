// Stand-in for the GPUImage filter group: applies its filters in the order added.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    @Override
    int[] apply(int[] in, int w, int h) {
        for (GPUImageFilter filter : filters) {
            in = filter.apply(in, w, h);
        }
        return in;
    }
}
