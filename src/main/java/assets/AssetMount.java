package assets;

import androidx.lifecycle.x_2;

/** One mount of the asset loader: https requests on authority below pathPrefix go to handler. */
public final class AssetMount {
    public final String authority = "appassets.androidplatform.net";
    public final String pathPrefix = "/";
    public final x_2 handler;

    public AssetMount(x_2 handler) {
        this.handler = handler;
    }
}
