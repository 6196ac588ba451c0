/*
 * Holds a mutable list of Label values in a single labels field.
 */
package com.talvaro.arworld.preview.home.data.model.label

import java.util.ArrayList

data class LabelResp(val labels : ArrayList<Label>)
