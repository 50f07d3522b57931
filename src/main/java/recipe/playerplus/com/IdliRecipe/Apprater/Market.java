/*
 * Base for market links, with getMarketURI left to subclasses. getPackageName returns the static
 * override set by overridePackageName, shared by every instance, or else the context's own
 * package.
 */
package recipe.playerplus.com.IdliRecipe.Apprater;

import android.content.Context;
import android.net.Uri;

public abstract class Market {

    protected static String packageName;

    public void overridePackageName(final String packageName) {
        Market.packageName = packageName;
    }

    protected static String getPackageName(final Context context) {
        return packageName != null ? packageName : context.getPackageName();
    }

    protected abstract Uri getMarketURI(Context context);
}
