// Stand-in for the shrunk decode path of the bundled image library: decoders from a data class to
// a resource class, and the transcoder (b2.t_2 in DecoderRegistry) to the transcode class.
package e1;

import b2.t_2;

import java.util.List;

public final class n {

    public final Class<?> dataClass;
    public final Class<?> resourceClass;
    public final Class<?> transcodeClass;
    public final List<?> decoders;
    public final t_2 transcoder;
    /** Pool for the path's scratch lists; DecoderRegistry gives none (null). */
    public final Object listPool;

    public n(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass,
            List<?> decoders, t_2 transcoder, Object listPool) {
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
        this.transcodeClass = transcodeClass;
        this.decoders = decoders;
        this.transcoder = transcoder;
        this.listPool = listPool;
    }
}
