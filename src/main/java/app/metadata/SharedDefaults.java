/*
 * Holds one t_2 instance, shared by every MetadataRenderer as its decoder factory.
 */
package app.metadata;

import b2.t_2;

public interface SharedDefaults {

    t_2 defaultFactory = new t_2();
}
