// Build placeholder (build/pending): stands for the UT preview screen, which needs the AR SDK core
// (issue 7), so that the user centre, which starts it, can be built; the screen it starts is empty.
package com.talvaro.arworld.preview.utpreview

import androidx.appcompat.app.AppCompatActivity

class UtPreviewActivity : AppCompatActivity()
