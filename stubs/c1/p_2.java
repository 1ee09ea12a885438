// Stand-in for the shrunk model-loader factory type of the bundled image library (only named by
// app.registry.ClassPair).
package c1;

public interface p_2 {
}
