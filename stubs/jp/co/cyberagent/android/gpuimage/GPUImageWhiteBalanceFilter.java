// Stand-in for the GPUImage white balance filter, on the CPU: 5000 K is neutral; a higher
// temperature raises red and lowers blue (warmer), a lower one the reverse (cooler).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private float temperature = 5000f;

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    @Override
    float channel(float v, int index) {
        float k = (temperature - 5000f) / 10000f;
        return index == 0 ? v * (1 + k) : index == 2 ? v * (1 - k) : v;
    }
}
