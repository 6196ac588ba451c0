// Build placeholder (build/pending): stands for the web screen until its own file compiles, so
// that app.core.ArAppHelper, which starts it, can be built before the screens.
package com.talvaro.arworld.preview.web;

public class NEAIWebActivity extends android.app.Activity {
}
