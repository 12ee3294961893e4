package assets;

import androidx.lifecycle.Holder;

/** One mount of the asset loader: https requests on authority below pathPrefix go to handler. */
public final class AssetMount {
    public final String authority = "appassets.androidplatform.net";
    public final String pathPrefix = "/";
    public final Holder handler;

    public AssetMount(Holder handler) {
        this.handler = handler;
    }
}
