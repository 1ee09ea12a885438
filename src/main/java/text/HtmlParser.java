package text;

import android.text.Html;
import android.text.Spanned;

/**
 * Html.fromHtml in its API 24 form.
 */
public final class HtmlParser {
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
