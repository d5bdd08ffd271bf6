package app.i18n;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LocalizedTextTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void englishDeviceTranslatesKnownKeysAndPassesUnknownText() {
        assertEquals("Open the game", LocalizedText.localize(context, "打开游戏"));
        assertEquals("Hello", LocalizedText.localize(context, "Hello"));
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseDeviceKeepsTheChineseText() {
        assertEquals("打开游戏", LocalizedText.localize(context, "打开游戏"));
    }
}
