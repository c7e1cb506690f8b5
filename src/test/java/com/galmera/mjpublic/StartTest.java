/*
 * Checks that the package's launcher intent names LoginActivity, starts that activity with it, and
 * draws its window into a PNG file.
 */
package com.galmera.mjpublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galmera.mjpublic.activity.LoginActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * 从桌面图标启动：清单里的启动页是登录页。截图写到 target/start.png（README 的启动命令）
 */
public class StartTest extends AppTest {
	@Test
	public void launcherOpensLogin() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		Activity login = start(LoginActivity.class, launch);
		assertNotNull(login.findViewById(R.id.t_login));
		View root = login.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so the decor view must already be laid out
		// at this point.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative and is resolved against the working directory, so a missing target
		// folder makes this throw FileNotFoundException.
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
