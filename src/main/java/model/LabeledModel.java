/*
 * A model that shows itself by a text label.
 */
package model;

public abstract class LabeledModel {
    public abstract String getLabel();
}
