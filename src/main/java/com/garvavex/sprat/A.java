package com.garvavex.sprat;

/** The launcher activity: the runtime's activity under the name the manifest and notifications use. */
public class A extends SpratAndroidActivity {
}
