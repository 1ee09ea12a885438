// Stand-in for the shrunk load path of the bundled image library: for a data, resource and
// transcode class, the decode paths (e1.n) that can turn the data into the transcoded result.
package e1;

import java.util.List;

public final class e0_2 {

    public final Class<?> dataClass;
    public final Class<?> resourceClass;
    public final Class<?> transcodeClass;
    public final List<n> decodePaths;
    /** Pool for the path's scratch lists; DecoderRegistry gives none (null). */
    public final Object listPool;

    public e0_2(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass,
            List<n> decodePaths, Object listPool) {
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
        this.transcodeClass = transcodeClass;
        this.decodePaths = decodePaths;
        this.listPool = listPool;
    }
}
