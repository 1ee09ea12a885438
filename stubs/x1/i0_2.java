// Stand-in for the shrunk renderer output of the bundled media library: the metadata renderer
// delivers its metadata to the player `a` it belongs to.
package x1;

public final class i0_2 {

    public final l0_2 a;

    public i0_2(l0_2 player) {
        this.a = player;
    }
}
