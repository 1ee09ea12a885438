// Stand-in for the shrunk layout-listener interface that app.ui.layout.BaseConstraintLayout
// implements; nothing calls a member of it, so it has none.
package layout;

public interface LayoutListener {
}
