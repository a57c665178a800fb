// Host part, not the app's: the user on Google's sign-in page. Robolectric's web view loads and shows
// nothing; signIn is the user signing in on the page the web view loaded last and allowing access. The
// page's answer, a redirect to the app's callback with a code, goes to the WebViewClient the app set,
// as a web view hands on a page's redirect.
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SignInPage {
	private SignInPage() {
	}

	public static void signIn(WebView view) throws IOException {
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		String next = page.getHeaderField("Location");
		page.disconnect();
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, next);
	}
}
