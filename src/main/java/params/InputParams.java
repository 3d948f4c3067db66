package params;

/**
 * How a lookup runs: whether offensive words are left out, and where the keys were touched.
 */
public class InputParams {

    public final boolean blockOffensive;
    public final int[] coordinates;

    public InputParams(boolean blockOffensive, int[] coordinates) {
        this.blockOffensive = blockOffensive;
        this.coordinates = coordinates;
    }
}
