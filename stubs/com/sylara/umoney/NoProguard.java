// Stand-in for the app's obfuscation marker (outside code): classes that implement it keep their names.
package com.sylara.umoney;

public interface NoProguard {
}
