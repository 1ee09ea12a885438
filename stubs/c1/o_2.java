// Stand-in for the shrunk encoder type of the bundled image library (only named by
// app.registry.ClassTriple).
package c1;

public interface o_2 {
}
