package testing;

import android.content.ContentResolver;
import android.content.UriPermission;

import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Robolectric has no URI-grants service, so ContentResolver.getOutgoingPersistedUriPermissions
 * (read by the Baidu stats SDK on its own thread) throws; a device answers with the app's grants,
 * here none.
 */
@Implements(ContentResolver.class)
public class ShadowPersistedUriPermissions extends ShadowContentResolver {

    @Implementation
    protected List<UriPermission> getOutgoingPersistedUriPermissions() {
        return Collections.emptyList();
    }
}
