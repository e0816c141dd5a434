// Stand-in for AndroidAutoSize's me.jessyan.autosize.unit.Subunits (screen adaptation library, not served here).
package me.jessyan.autosize.unit;

public enum Subunits {
    NONE, PT, IN, MM
}
