package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import localserver.PublisherServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static localserver.SocialRoutes.enc;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the partner game centre's own app, another company's program (not rebuilt): installed
 * on the phone with a versionCode above the SDK's 75, its screen takes the game centre's auth intent.
 * The member signs in there for the app that asks (the intent's CLIENT_ID and SECRET_KEY): the
 * server stand-in checks the password and issues the token. The answer is the screen's result:
 * RESULT_OK with RESULT_CODE 200 and ACCESS_TOKEN, or the server's refusal as RESULT_CODE and
 * ERROR_MESSAGE; backing out is RESULT_CANCELED.
 */
public class PartnerApp extends Activity {
    static final String PACKAGE = "kr.co.nowcom.mobile.afreeca";

    public EditText id, password;

    /** Installs the app on the phone (from the console: host.PartnerApp.install). */
    public static void install() {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = PACKAGE;
        app.versionCode = 76;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = PACKAGE;
        packages.installPackage(app);
        ResolveInfo auth = new ResolveInfo();
        auth.activityInfo = new ActivityInfo();
        auth.activityInfo.packageName = PACKAGE;
        auth.activityInfo.name = PartnerApp.class.getName();
        auth.activityInfo.applicationInfo = app.applicationInfo;
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("afreeca://action=gamecenter_auth"))
                .setPackage(PACKAGE), auth);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Game centre sign-in");
        id = new EditText(this);
        id.setHint("id");
        password = new EditText(this);
        password.setHint("password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> signIn());
        screen.addView(title);
        screen.addView(id);
        screen.addView(password);
        screen.addView(signIn);
        setContentView(screen);
    }

    /** Asks the game centre for the asking app's token and answers with it, or with the refusal. */
    public void signIn() {
        Intent asked = getIntent(), answer = new Intent();
        try {
            String body = "client_id=" + enc(asked.getStringExtra("CLIENT_ID")) + "&client_secret=" + enc(asked.getStringExtra("SECRET_KEY"))
                    + "&user_id=" + enc(id.getText().toString()) + "&password=" + enc(password.getText().toString());
            HttpURLConnection c = (HttpURLConnection) new URL(PublisherServer.BASE
                    + "/gamecenter/index.php?ctrl=oauth_api_controller&dir=sdk&func=oauth_app_token").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(buf);
            }
            JSONObject res = new JSONObject(buf.toString(StandardCharsets.UTF_8));
            answer.putExtra("RESULT_CODE", res.getInt("RES_CODE"));
            if (res.has("ACCESS_TOKEN")) answer.putExtra("ACCESS_TOKEN", res.getString("ACCESS_TOKEN"));
            else answer.putExtra("ERROR_MESSAGE", res.getString("RES_MESSAGE"));
        } catch (Exception e) { // the app could not reach its server
            answer.putExtra("RESULT_CODE", 102);
        }
        setResult(RESULT_OK, answer);
        finish();
    }
}
