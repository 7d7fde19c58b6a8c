/*
 * Abstract source of random bits, with a default routine for a uniform Long in [from, until). The
 * companion object forwards every call to the instance returned by uf.b_2.a.b().
 */
package app.random

import java.io.Serializable

abstract class RandomSource {

    public abstract fun nextBits(bitCount: Int): Int

    public abstract fun nextInt32(): Int

    public abstract fun nextLongBits(): Long

    public open fun nextLongInRange(from: Long, until: Long): Long {
        checkRange(from, until)

        val range = until - from
        if (range > 0) {
            if (range and -range == range) {
                // range is a power of 2
                val lo = range.toInt()
                val hi = (range ushr 32).toInt()
                return when {
                    // For range 8, lo is 8 and trailingZeros gives 3, so nextBits(3) yields 0..7.
                    // hi == 1 means the range is 2^32, which one full 32-bit draw covers.
                    lo != 0 -> from + (nextBits(trailingZeros(lo)).toLong() and 0xFFFF_FFFFL)
                    hi == 1 -> from + (nextInt32().toLong() and 0xFFFF_FFFFL)
                    else -> from + (nextBits(trailingZeros(hi)).toLong() shl 32) +
                            (nextInt32().toLong() and 0xFFFF_FFFFL)
                }
            }
            // rejection sampling
            while (true) {
                val bits = nextLongBits() ushr 1 // non-negative Long
                val result = bits % range
                // A negative sum means the draw fell in the incomplete last block, so it is
                // retried to avoid bias toward small results.
                if (bits - result + (range - 1) >= 0L) {
                    return from + result
                }
            }
        }
        // This is reached when until - from is not a positive Long. Full 64-bit draws repeat until
        // one lies in [from, until).
        while (true) {
            val rnd = nextLongBits()
            if (rnd in from until until) {
                return rnd
            }
        }
    }

    companion object Default : RandomSource(), Serializable {
        private val defaultImpl: RandomSource = uf.b_2.a.b()

        override fun nextBits(bitCount: Int): Int = defaultImpl.nextBits(bitCount)
        override fun nextInt32(): Int = defaultImpl.nextInt32()
        override fun nextLongBits(): Long = defaultImpl.nextLongBits()
        public override fun nextLongInRange(from: Long, until: Long): Long {
            return defaultImpl.nextLongInRange(from, until)
        }
    }
}
