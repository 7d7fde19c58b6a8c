/*
 * Returns the text after a file name's last dot, so "a.tar.gz" gives "gz".
 */
package io

import java.io.File

public fun File.getExtension(): String {
    return name.substringAfterLast('.', "")
}
