// Stand-in for the shrunk player of the bundled media library, as far as metadata goes: the media
// metadata taken from the stream (a0), the last media metadata announced to listeners (O), and
// its listener set (l).
package x1;

public final class l0_2 {

    /** Media metadata of the current item (e.g. the station), set by whoever plays it. */
    public n1_2 itemMetadata = n1_2.EMPTY;
    /** Media metadata read from the stream. */
    public n1_2 a0 = n1_2.EMPTY;
    /** Media metadata last announced to listeners. */
    public n1_2 O = n1_2.EMPTY;
    public final PlayerListenerSet l = new PlayerListenerSet();

    /** Current media metadata: the item's, with every field the stream set (a0) taking precedence. */
    public n1_2 f() {
        return new n1_2(new m1_2(itemMetadata).populate(a0));
    }
}
