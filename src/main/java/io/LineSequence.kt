/*
 * Reads a BufferedReader lazily as a sequence of lines, with one readLine call per element.
 */
package io

import java.io.BufferedReader

internal class LineSequence(private val reader: BufferedReader) : Sequence<String> {
    override fun iterator(): Iterator<String> {
        return object : Iterator<String> {
            /**
             * Holds the line that hasNext read ahead until next hands it out.
             */
            private var nextValue: String? = null
            /**
             * Set once readLine returns null, so the reader is never read again after the end of
             * the stream.
             */
            private var done: Boolean = false

            override fun next(): String {
                if (!hasNext()) {
                    throw NoSuchElementException()
                }

                val answer = nextValue
                nextValue = null
                return answer!!

            }

            /**
             * While a line is pending, repeated calls read nothing new, so no line is skipped.
             */
            override fun hasNext(): Boolean {
                if (nextValue == null && !done) {
                    nextValue = reader.readLine()

                    if(nextValue == null) {
                        done = true
                    }
                }

                return nextValue != null
            }
        }
    }
}
