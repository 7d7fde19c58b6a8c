package app.resources;

/**
 * 资源id
 */
public final class ResourceIds {


    /**
     * Declared static final int with a literal initializer, so this is a compile-time constant:
     * javac copies 0X13 (1×16+3 = 19) into each class that reads it. A changed value reaches only
     * callers that are recompiled. Every int field in this class is declared the same way.
     */
    public static final int A0=0X13 ;
    /**
     * Holds 0, as do C2, G1, H2, J1, X0 and many others. The value alone cannot tell which name
     * was used, and two such names cannot both be case labels of one switch, because javac rejects
     * duplicate case values.
     */
    public static final int A1=0X0 ;
    /**
     * A3 is 1 while A1 is 0 and no A2 exists, so values cannot be found by counting along the
     * letter-and-digit names; read each value where it is declared.
     */
    public static final int A3=0X1 ;
    public static final int A4=0X4 ;
    public static final int A5=0X7 ;
    public static final int A6=0Xb ;
    /**
     * 0X41 is 4×16+1 = 65. Java accepts the upper-case X prefix and either case of hex digits, so
     * 0Xb here means the same as 0xB.
     */
    public static final int A7=0X41 ;
    /**
     * B0 is 0X14 = 20, one above A0. The upper-case names ending in 0 climb by one per letter from
     * A0 = 19 up to S0 = 0X25 = 37.
     */
    public static final int B0=0X14 ;
    public static final int B1=0X2 ;
    /**
     * B3 has the same value as B1 (2), so comparing against either name matches the same int.
     */
    public static final int B3=0X2 ;
    public static final int B4=0X5 ;
    public static final int B5=0X8 ;
    public static final int B6=0Xc ;
    /**
     * B7 = 0X42 = 66, one above A7. The next name ending in 7, D7, goes back to 0.
     */
    public static final int B7=0X42 ;
    public static final int C0=0X15 ;
    public static final int C1=0X3 ;
    /**
     * C2 starts a run of names ending in 2 that counts up from 0: C2 = 0, D2 = 1, E2 = 2, F2 = 3.
     */
    public static final int C2=0X0 ;
    public static final int C3=0X3 ;
    public static final int C4=0X6 ;
    public static final int C5=0X9 ;
    public static final int C6=0Xd ;
    public static final int D0=0X16 ;
    public static final int D1=0X4 ;
    public static final int D2=0X1 ;
    public static final int D3=0X4 ;
    public static final int D4=0X7 ;
    public static final int D6=0Xe ;
    /**
     * D7, E7 and F7 count 0, 1, 2. They share these values with many other names, for example E7
     * and A3 are both 1.
     */
    public static final int D7=0X0 ;
    public static final int E0=0X17 ;
    public static final int E1=0X5 ;
    public static final int E2=0X2 ;
    public static final int E3=0X5 ;
    public static final int E4=0X8 ;
    public static final int E6=0Xf ;
    public static final int E7=0X1 ;
    /**
     * F0 = 0X18 = 24 and G0 = 0X19 = 25 follow the one-step run of names ending in 0.
     */
    public static final int F0=0X18 ;
    public static final int F2=0X3 ;
    public static final int F3=0X6 ;
    public static final int F4=0X9 ;
    public static final int F6=0X10 ;
    public static final int F7=0X2 ;
    public static final int G0=0X19 ;
    public static final int G1=0X0 ;
    public static final int G3=0X7 ;
    public static final int G4=0Xa ;
    public static final int G6=0X11 ;
    /**
     * H0 is 0X1a = 1×16+10 = 26. The lower-case hex digit is only notation.
     */
    public static final int H0=0X1a ;
    public static final int H1=0X1 ;
    public static final int H2=0X0 ;
    /**
     * H3 and H4 are both 0Xb = 11, and I3 and I4 below are both 0Xc = 12, so these pairs cannot
     * stand for different cases of one switch.
     */
    public static final int H3=0Xb ;
    public static final int H4=0Xb ;
    public static final int H5=0X0 ;
    public static final int H6=0X12 ;
    /**
     * The single upper-case names count one per letter, from I = 0 up to Z = 0X11 = 17; for
     * example N = 0X5 = 5, five letters after I.
     */
    public static final int I=0X0 ;
    /**
     * I0 = 0X1b = 27. It continues the run ending in 0, which goes on to R0 = 0X24 = 36.
     */
    public static final int I0=0X1b ;
    public static final int I2=0X1 ;
    public static final int I3=0Xc ;
    public static final int I4=0Xc ;
    public static final int I5=0X1 ;
    public static final int I6=0X13 ;
    public static final int J=0X1 ;
    public static final int J0=0X1c ;
    public static final int J1=0X0 ;
    public static final int J2=0X2 ;
    public static final int J4=0Xd ;
    public static final int J5=0X2 ;
    public static final int J6=0X14 ;
    public static final int K=0X2 ;
    public static final int K0=0X1d ;
    public static final int K1=0X1 ;
    public static final int K2=0X3 ;
    /**
     * K3 = 0 while L3 = 1 and M3 = 2. This run ending in 3 restarts at 0 more than once, again at
     * P3 and S3.
     */
    public static final int K3=0X0 ;
    public static final int K4=0Xe ;
    public static final int K5=0X3 ;
    public static final int K6=0X15 ;
    public static final int L=0X3 ;
    public static final int L0=0X1e ;
    public static final int L1=0X2 ;
    public static final int L2=0X4 ;
    public static final int L3=0X1 ;
    public static final int L4=0Xf ;
    public static final int L5=0X4 ;
    public static final int L6=0X16 ;
    public static final int M=0X4 ;
    public static final int M0=0X1f ;
    public static final int M1=0X3 ;
    public static final int M2=0X5 ;
    public static final int M3=0X2 ;
    public static final int M4=0X10 ;
    public static final int M5=0X5 ;
    public static final int M6=0X17 ;
    public static final int N=0X5 ;
    public static final int N0=0X20 ;
    public static final int N1=0X4 ;
    public static final int N2=0X6 ;
    public static final int N4=0X11 ;
    public static final int N5=0X6 ;
    public static final int N6=0X18 ;
    public static final int O=0X6 ;
    public static final int O0=0X21 ;
    public static final int O1=0X5 ;
    public static final int O2=0X7 ;
    public static final int O4=0X12 ;
    public static final int O5=0X7 ;
    public static final int O6=0X19 ;
    public static final int P=0X7 ;
    public static final int P0=0X22 ;
    public static final int P1=0X6 ;
    public static final int P2=0X8 ;
    public static final int P3=0X0 ;
    /**
     * P4 = 0X13 = 19, the same value as A0 and b0 even though the names share no pattern.
     */
    public static final int P4=0X13 ;
    public static final int P6=0X1a ;
    public static final int Q=0X8 ;
    public static final int Q0=0X23 ;
    public static final int Q1=0X7 ;
    public static final int Q2=0X9 ;
    public static final int Q3=0X1 ;
    public static final int Q4=0X14 ;
    public static final int Q6=0X1b ;
    public static final int R=0X9 ;
    public static final int R0=0X24 ;
    public static final int R1=0X8 ;
    public static final int R2=0Xa ;
    public static final int R4=0X15 ;
    public static final int R6=0X1c ;
    public static final int S=0Xa ;
    public static final int S0=0X25 ;
    public static final int S1=0X9 ;
    public static final int S2=0Xb ;
    public static final int S3=0X0 ;
    public static final int S4=0X16 ;
    public static final int S6=0X1d ;
    public static final int T=0Xb ;
    /**
     * T0 = 0X27 = 39, two above S0 = 0X25 = 37, so the run ending in 0 is not gapless. Do not work
     * out a missing value from its neighbours.
     */
    public static final int T0=0X27 ;
    public static final int T1=0Xa ;
    public static final int T2=0Xc ;
    public static final int T3=0X1 ;
    public static final int T4=0X17 ;
    public static final int T6=0X1e ;
    public static final int U=0Xc ;
    public static final int U0=0X28 ;
    public static final int U1=0Xb ;
    public static final int U2=0Xd ;
    public static final int U4=0X18 ;
    public static final int U6=0X1f ;
    public static final int V=0Xd ;
    public static final int V0=0X29 ;
    public static final int V1=0Xc ;
    public static final int V2=0Xe ;
    public static final int V3=0X0 ;
    public static final int V4=0X19 ;
    public static final int V6=0X20 ;
    public static final int W=0Xe ;
    /**
     * W1 and W2 are both 0Xf = 15, as are X1 and X2 (0X10 = 16) below.
     */
    public static final int W1=0Xf ;
    public static final int W2=0Xf ;
    public static final int W3=0X1 ;
    public static final int W4=0X1a ;
    public static final int W6=0X21 ;
    public static final int X=0Xf ;
    /**
     * X0, Y0 and Z0 hold 0, 1 and 2 rather than continuing the upper-case run of names ending in
     * 0, which stopped at V0 = 0X29 = 41.
     */
    public static final int X0=0X0 ;
    public static final int X1=0X10 ;
    public static final int X2=0X10 ;
    public static final int X3=0X2 ;
    public static final int X4=0X1b ;
    public static final int X6=0X22 ;
    public static final int Y=0X10 ;
    public static final int Y0=0X1 ;
    /**
     * Y2 = 0X13 = 19 and Z2 = 0X14 = 20, a step of 3 above X2 = 16.
     */
    public static final int Y2=0X13 ;
    public static final int Y4=0X1e ;
    public static final int Y6=0X23 ;
    public static final int Z=0X11 ;
    public static final int Z0=0X2 ;
    public static final int Z1=0X0 ;
    public static final int Z2=0X14 ;
    public static final int Z3=0X0 ;
    public static final int Z4=0X1f ;
    public static final int Z5=0X0 ;
    public static final int Z6=0X24 ;
    /**
     * a0 = 0X12 = 18. The lower-case run then gives b0 = 19 and c0 = 20, the same values as the
     * upper-case A0 and B0.
     */
    public static final int a0=0X12 ;
    public static final int a1=0X3 ;
    public static final int a4=0X1 ;
    /**
     * a5 = 0X20 = 32, b5 = 33 and c5 = 34 sit apart from the smaller values held by most other
     * names ending in 5.
     */
    public static final int a5=0X20 ;
    public static final int a6=0X1 ;
    /**
     * a7 = 0X25 = 37. The lower-case names ending in 7 climb one by one from here to t7 = 0X38 =
     * 56.
     */
    public static final int a7=0X25 ;
    public static final int b0=0X13 ;
    public static final int b1=0X4 ;
    /**
     * b2, b3 and e4 below all hold 0. These zero values repeat across many name groups.
     */
    public static final int b2=0X0 ;
    public static final int b3=0X0 ;
    public static final int b4=0X2 ;
    public static final int b5=0X21 ;
    public static final int b6=0X2 ;
    public static final int b7=0X26 ;
    public static final int c0=0X14 ;
    public static final int c1=0X5 ;
    public static final int c2=0X1 ;
    public static final int c3=0X1 ;
    public static final int c5=0X22 ;
    public static final int c6=0X3 ;
    public static final int c7=0X27 ;
    public static final int d1=0X6 ;
    public static final int d3=0X2 ;
    public static final int d6=0X4 ;
    public static final int d7=0X28 ;
    public static final int e4=0X0 ;
    public static final int e6=0X5 ;
    public static final int e7=0X29 ;
    /**
     * f0 = 3 stands outside the h0 to z0 run, which begins at 0.
     */
    public static final int f0=0X3 ;
    public static final int f3=0X1 ;
    public static final int f4=0X1 ;
    public static final int f6=0X6 ;
    public static final int f7=0X2a ;
    public static final int g1=0X0 ;
    public static final int g2=0X0 ;
    public static final int g3=0X2 ;
    public static final int g4=0X2 ;
    public static final int g6=0X7 ;
    public static final int g7=0X2b ;
    /**
     * h0 starts a run that counts one per letter: h0 = 0, i0 = 1 and so on up to z0 = 0X12 = 18.
     * The letter-to-value step is fixed only within this run.
     */
    public static final int h0=0X0 ;
    public static final int h1=0X1 ;
    public static final int h2=0X1 ;
    public static final int h3=0X3 ;
    public static final int h4=0X3 ;
    public static final int h6=0X8 ;
    public static final int h7=0X2c ;
    public static final int i0=0X1 ;
    public static final int i2=0X2 ;
    public static final int i3=0X4 ;
    public static final int i4=0X4 ;
    public static final int i6=0X9 ;
    public static final int i7=0X2d ;
    public static final int j0=0X2 ;
    public static final int j1=0X0 ;
    public static final int j3=0X6 ;
    public static final int j5=0X0 ;
    public static final int j6=0Xa ;
    public static final int j7=0X2e ;
    public static final int k0=0X3 ;
    public static final int k1=0X1 ;
    public static final int k3=0X7 ;
    public static final int k6=0Xc ;
    public static final int k7=0X2f ;
    /**
     * The single lower-case names l to s count 0 to 7 (l = 0, m = 1, ..., s = 7). The count then
     * restarts at v = 0, w = 1, x = 2.
     */
    public static final int l=0X0 ;
    public static final int l0=0X4 ;
    public static final int l1=0X2 ;
    public static final int l3=0X8 ;
    public static final int l6=0Xe ;
    public static final int l7=0X30 ;
    public static final int m=0X1 ;
    public static final int m0=0X5 ;
    public static final int m3=0X9 ;
    public static final int m7=0X31 ;
    public static final int n=0X2 ;
    public static final int n0=0X6 ;
    /**
     * n6 = 0 while m6 is absent and l6 = 0Xe = 14, so the names ending in 6 do not rise together
     * here.
     */
    public static final int n6=0X0 ;
    public static final int n7=0X32 ;
    public static final int o=0X3 ;
    public static final int o0=0X7 ;
    public static final int o3=0X0 ;
    public static final int o5=0X0 ;
    public static final int o7=0X33 ;
    public static final int p=0X4 ;
    public static final int p0=0X8 ;
    public static final int p3=0X1 ;
    public static final int p6=0X0 ;
    public static final int p7=0X34 ;
    public static final int q=0X5 ;
    public static final int q0=0X9 ;
    public static final int q3=0X2 ;
    public static final int q5=0X0 ;
    public static final int q6=0X1 ;
    public static final int q7=0X35 ;
    public static final int r=0X6 ;
    public static final int r0=0Xa ;
    public static final int r3=0X3 ;
    public static final int r6=0X2 ;
    public static final int r7=0X36 ;
    public static final int s=0X7 ;
    public static final int s0=0Xb ;
    public static final int s3=0X4 ;
    public static final int s6=0X3 ;
    public static final int s7=0X37 ;
    public static final int t0=0Xc ;
    public static final int t3=0X5 ;
    public static final int t5=0X0 ;
    public static final int t6=0X4 ;
    public static final int t7=0X38 ;
    public static final int u0=0Xd ;
    public static final int u3=0X6 ;
    public static final int u5=0X1 ;
    public static final int u6=0X5 ;
    /**
     * u7 = 0X3b = 59, three above t7 = 0X38 = 56. From u7 the run goes on one by one to z7 = 0X40
     * = 64.
     */
    public static final int u7=0X3b ;
    public static final int v=0X0 ;
    public static final int v0=0Xe ;
    public static final int v3=0X7 ;
    public static final int v5=0X2 ;
    public static final int v6=0X6 ;
    public static final int v7=0X3c ;
    public static final int w=0X1 ;
    public static final int w0=0Xf ;
    public static final int w3=0X8 ;
    public static final int w4=0X0 ;
    public static final int w5=0X3 ;
    public static final int w6=0X7 ;
    public static final int w7=0X3d ;
    public static final int x=0X2 ;
    public static final int x0=0X10 ;
    public static final int x3=0X9 ;
    public static final int x4=0X1 ;
    public static final int x5=0X4 ;
    public static final int x6=0X8 ;
    public static final int x7=0X3e ;
    public static final int y0=0X11 ;
    public static final int y4=0X2 ;
    public static final int y5=0X5 ;
    public static final int y6=0X9 ;
    public static final int y7=0X3f ;
    public static final int z0=0X12 ;
    public static final int z3=0X0 ;
    public static final int z4=0X3 ;
    public static final int z5=0X6 ;
    public static final int z6=0Xa ;
    /**
     * z7 = 64 sits one below A7 = 0X41 = 65, so the names ending in 7 from a7 to B7 take every
     * value from 37 to 66 except 57 and 58.
     */
    public static final int z7=0X40 ;



    /**
     * An array field is not a compile-time constant, so readers fetch it through this field and
     * the class is initialised on first use. a holds 29 values in ascending order, so valid
     * indices run 0 to 28, and Arrays.binarySearch can be used on it. Five of its values
     * (0X7f04004e, 0X7f040055, 0X7f040212, 0X7f040496, 0X7f04052b) also appear in e.
     */
    public static final int[] a={ 0X7f04004e, 0X7f040055, 0X7f040056, 0X7f040132, 0X7f040133, 0X7f040134, 0X7f040135, 0X7f040136, 0X7f040137,
            0X7f04015d, 0X7f040178, 0X7f040179, 0X7f0401a3, 0X7f040212, 0X7f040219, 0X7f04021f, 0X7f040220, 0X7f040224, 0X7f040238, 0X7f04024f, 0X7f0402cf, 0X7f0403b7, 0X7f0403ed, 0X7f040406, 0X7f040407, 0X7f040492, 0X7f040496, 0X7f04051e, 0X7f04052b
    };
    /**
     * One element, so index 0 is the only valid position. The same value is the first element of
     * v1, w2 and v4.
     */
    public static final int[] b={ 0X10100b3 };
    /**
     * Single element. The same value also appears in e0, q1, o6 and H7.
     */
    public static final int[] c={ 0X101013f };
    /**
     * Zero length: a loop over d runs no times, and any index, 0 included, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] d={};
    /**
     * Six ascending values, indices 0 to 5. Index 2 (0X7f0400f3) is the only value not also found
     * in a.
     */
    public static final int[] e={ 0X7f04004e, 0X7f040055, 0X7f0400f3, 0X7f040212, 0X7f040496, 0X7f04052b
    };
    /**
     * Two values, indices 0 and 1.
     */
    public static final int[] f={ 0X7f0401bd, 0X7f04023e
    };
    /**
     * Eight values, indices 0 to 7. The first comes from the lower 0X101 range and the rest from
     * the 0X7f04 range, and the array stays in ascending order.
     */
    public static final int[] g={ 0X10100f2, 0X7f040098, 0X7f040099, 0X7f0402c3, 0X7f0402c4, 0X7f0403b3, 0X7f04045d, 0X7f040461
    };
    /**
     * h and R5 hold the same six values in the same order. Each array initializer makes a separate
     * array object, so h == R5 is false while Arrays.equals(h, R5) is true.
     */
    public static final int[] h={ 0X101011c, 0X1010194, 0X1010195, 0X1010196, 0X101030c, 0X101030d
    };
    /**
     * The second value, 0X1010199, is also the first value of j and the only value of S5.
     */
    public static final int[] i={ 0X10100d0, 0X1010199
    };
    /**
     * Four ascending values, indices 0 to 3.
     */
    public static final int[] j={ 0X1010199, 0X1010449, 0X101044a, 0X101044b
    };
    /**
     * Eight values, indices 0 to 7. Index 3 holds 0X7f0401a3, a value repeated in many of these
     * arrays.
     */
    public static final int[] k={ 0X10100d4, 0X101048f, 0X1010540, 0X7f0401a3, 0X7f0401be, 0X7f0402b9, 0X7f0402ba, 0X7f040487
    };
    /**
     * Four values, indices 0 to 3, from a tight range 0X7f040481 to 0X7f040485 with 0X7f040483
     * left out.
     */
    public static final int[] t={ 0X7f040481, 0X7f040482, 0X7f040484, 0X7f040485
    };
    /**
     * Three consecutive values, 0X7f0402b5 to 0X7f0402b7, indices 0 to 2.
     */
    public static final int[] u={ 0X7f0402b5, 0X7f0402b6, 0X7f0402b7
    };
    public static final int[] y={ 0X1010119, 0X7f040478, 0X7f04051c, 0X7f04051d
    };
    public static final int[] z={ 0X1010142, 0X7f040515, 0X7f040516, 0X7f040517
    };
    /**
     * Seven ascending values, indices 0 to 6. All come from the 0X101 range.
     */
    public static final int[] A={ 0X1010034, 0X101016d, 0X101016e, 0X101016f, 0X1010170, 0X1010392, 0X1010393
    };
    /**
     * 22 ascending values, indices 0 to 21. It starts with the same 0X1010034 as A, g0, C7 and H7.
     */
    public static final int[] B={ 0X1010034, 0X7f040048, 0X7f040049, 0X7f04004a, 0X7f04004b, 0X7f04004c, 0X7f04018e, 0X7f04018f, 0X7f040190, 0X7f040191, 0X7f040193, 0X7f040194, 0X7f040195, 0X7f040196, 0X7f0401a7, 0X7f0401dd, 0X7f0401fc, 0X7f040205, 0X7f04026a, 0X7f0402bc, 0X7f0404c6, 0X7f0404fd
    };
    /**
     * A long ascending table. Its values are spread through the 0X7f04 range, so a position is
     * found by searching, not by working out an offset.
     */
    public static final int[] C={ 0X1010057, 0X10100ae, 0X7f040002, 0X7f040003, 0X7f040004, 0X7f040005, 0X7f040006, 0X7f040007, 0X7f040008, 0X7f040009, 0X7f04000a, 0X7f04000b, 0X7f04000c, 0X7f04000d, 0X7f04000e, 0X7f040010, 0X7f040011, 0X7f040013, 0X7f040014, 0X7f040015, 0X7f040016, 0X7f040017, 0X7f040018, 0X7f040019, 0X7f04001a, 0X7f04001b, 0X7f04001c, 0X7f04001d, 0X7f04001e, 0X7f04001f, 0X7f040020, 0X7f040021, 0X7f040022, 0X7f040023, 0X7f040028, 0X7f04002e, 0X7f04002f, 0X7f040030, 0X7f040031, 0X7f040047, 0X7f04007f, 0X7f040091, 0X7f040092, 0X7f040093, 0X7f040094, 0X7f040095, 0X7f04009b, 0X7f04009c, 0X7f0400be, 0X7f0400c8, 0X7f040100, 0X7f040101, 0X7f040102, 0X7f040104, 0X7f040105, 0X7f040106, 0X7f040107, 0X7f040118, 0X7f04011a, 0X7f040125, 0X7f040141, 0X7f04016f, 0X7f040174, 0X7f040175, 0X7f04017b, 0X7f040180, 0X7f04019a, 0X7f04019b, 0X7f04019f, 0X7f0401a0, 0X7f0401a2, 0X7f04021f, 0X7f040232, 0X7f0402bf, 0X7f0402c0, 0X7f0402c1, 0X7f0402c2, 0X7f0402c5, 0X7f0402c6, 0X7f0402c7, 0X7f0402c8, 0X7f0402c9, 0X7f0402ca, 0X7f0402cb, 0X7f0402cc, 0X7f0402cd, 0X7f0403d4, 0X7f0403d5, 0X7f0403d6, 0X7f0403ec, 0X7f0403ee, 0X7f04040f, 0X7f040411, 0X7f040412, 0X7f040413, 0X7f04042a, 0X7f04042f, 0X7f040431, 0X7f040432, 0X7f04046c, 0X7f04046d, 0X7f0404a2, 0X7f0404dd, 0X7f0404df, 0X7f0404e0, 0X7f0404e1, 0X7f0404e3, 0X7f0404e4, 0X7f0404e5, 0X7f0404e6, 0X7f0404f1, 0X7f0404f2, 0X7f04052d, 0X7f04052e, 0X7f040530, 0X7f040531, 0X7f040569, 0X7f040578, 0X7f040579, 0X7f04057a, 0X7f04057b, 0X7f04057c, 0X7f04057d, 0X7f04057e, 0X7f04057f, 0X7f040580, 0X7f040581
    };
    /**
     * Twelve values, indices 0 to 11.
     */
    public static final int[] D={ 0X7f04004f, 0X7f040059, 0X7f04005a, 0X7f04005c, 0X7f04005d, 0X7f04005e, 0X7f040221, 0X7f040222, 0X7f04035e, 0X7f0403be, 0X7f040567, 0X7f040568
    };
    public static final int[] E={ 0X1010139, 0X7f040217, 0X7f040239, 0X7f04037b, 0X7f040455, 0X7f040457, 0X7f040539, 0X7f04053c, 0X7f04053e
    };
    /**
     * Twelve values, indices 0 to 11. It shares 0X7f040057 and 0X7f0403cc, 0X7f0403ce and
     * 0X7f0403cf with H, at different positions in each array.
     */
    public static final int[] F={ 0X7f040057, 0X7f0401a3, 0X7f0401cf, 0X7f0401d0, 0X7f0401d1, 0X7f0401d2, 0X7f0401d3, 0X7f04021a, 0X7f0403b6, 0X7f0403cc, 0X7f0403ce, 0X7f0403cf
    };
    /**
     * Two values. The first also appears in e0 and G7.
     */
    public static final int[] G={ 0X1010140, 0X7f040249
    };
    /**
     * 22 values, indices 0 to 21. H[13] to H[19] equal o2 in order, so o2 index n matches H index
     * n+13: o2[0] = 0X7f040333 = H[13]. H[20] and H[21] equal R3[0] and R3[1].
     */
    public static final int[] H={ 0X101011f, 0X1010120, 0X1010440, 0X7f040057, 0X7f04006e, 0X7f04006f, 0X7f040070, 0X7f040071, 0X7f040072, 0X7f040074, 0X7f040075, 0X7f040076, 0X7f04020c, 0X7f040333, 0X7f040334, 0X7f040335, 0X7f0403cc, 0X7f0403ce, 0X7f0403cf, 0X7f0403d2, 0X7f04043a, 0X7f04043d
    };
    /**
     * One value, valid index 0 only.
     */
    public static final int[] d0={ 0X7f040035
    };
    /**
     * 13 values, indices 0 to 12. Its first two values are the single values of c and of G.
     */
    public static final int[] e0={ 0X101013f, 0X1010140, 0X7f0400a6, 0X7f0400a7, 0X7f0400a8, 0X7f0400aa, 0X7f0400ab, 0X7f0400ac, 0X7f040138, 0X7f040139, 0X7f04013b, 0X7f04013c, 0X7f04013e
    };
    /**
     * 42 values, indices 0 to 41. The last seven come from the 0X7f0401b3 to 0X7f040502 part of
     * the range.
     */
    public static final int[] g0={ 0X1010034, 0X1010095, 0X1010098, 0X10100ab, 0X101011f, 0X101014f, 0X10101e5, 0X7f0400c1, 0X7f0400c2, 0X7f0400c6, 0X7f0400c7, 0X7f0400c9, 0X7f0400ca, 0X7f0400cb, 0X7f0400cd, 0X7f0400ce, 0X7f0400cf, 0X7f0400d0, 0X7f0400d1, 0X7f0400d2, 0X7f0400d3, 0X7f0400d8, 0X7f0400d9, 0X7f0400da, 0X7f0400dc, 0X7f0400ec, 0X7f0400ed, 0X7f0400ee, 0X7f0400ef, 0X7f0400f0, 0X7f0400f1, 0X7f0400f2, 0X7f0401b3, 0X7f040218, 0X7f040225, 0X7f04022a, 0X7f04041e, 0X7f04043a, 0X7f04043d, 0X7f040459, 0X7f0404f3, 0X7f040502
    };
    /**
     * Seven values, indices 0 to 6. It holds 0X7f040434 and 0X7f040464, which are a3[1] and a3[2],
     * but not a3[0] = 0X7f0400bf.
     */
    public static final int[] W0={ 0X7f0400c0, 0X7f0400d4, 0X7f0400d5, 0X7f0400d6, 0X7f040434, 0X7f040462, 0X7f040464
    };
    public static final int[] e1={ 0X7f04023a, 0X7f04023c, 0X7f04023d
    };
    public static final int[] f1={ 0X7f0400e8, 0X7f0400eb
    };
    /**
     * Index 1 (0X7f040352) is the only value of i5.
     */
    public static final int[] i1={ 0X7f0400e9, 0X7f040352, 0X7f040436
    };
    /**
     * 23 values, indices 0 to 22, all from the 0X7f04 range.
     */
    public static final int[] m1={ 0X7f0400f7, 0X7f0400f8, 0X7f0400f9, 0X7f04013f, 0X7f0401c0, 0X7f0401c1, 0X7f0401c2, 0X7f0401c3, 0X7f0401c4, 0X7f0401c5, 0X7f0401c6, 0X7f0401c7, 0X7f0401ce, 0X7f040207, 0X7f040361, 0X7f040425, 0X7f040427, 0X7f040488, 0X7f04051e, 0X7f040520, 0X7f040521, 0X7f040528, 0X7f04052c
    };
    public static final int[] n1={ 0X7f040277, 0X7f040278
    };
    /**
     * Five values. The first, 0X10101a5, is also m2[0] and s4[2].
     */
    public static final int[] o1={ 0X10101a5, 0X101031f, 0X1010647, 0X7f040036, 0X7f040266
    };
    public static final int[] p1={ 0X1010107, 0X7f040096, 0X7f04009d, 0X7f04009e
    };
    /**
     * q1, r1, t1 and u2 share a long run of values starting at 0X7f040279, but at different
     * positions. For example, 0X7f040279 is q1[55] and u2[16], so an index that is valid for one
     * array does not carry over to another.
     */
    public static final int[] q1={ 0X10100c4, 0X10100d0, 0X10100dc, 0X10100f4, 0X10100f5, 0X10100f7, 0X10100f8, 0X10100f9, 0X10100fa, 0X101011f, 0X1010120, 0X101013f, 0X1010140, 0X101031f, 0X1010320, 0X1010321, 0X1010322, 0X1010323, 0X1010324, 0X1010325, 0X1010326, 0X1010327, 0X1010328, 0X10103b5, 0X10103b6, 0X10103fa, 0X1010440, 0X7f04003d, 0X7f04003e, 0X7f040069, 0X7f04006a, 0X7f04006b, 0X7f0400b9, 0X7f04012d, 0X7f04012e, 0X7f04018d, 0X7f0401e8, 0X7f0401e9, 0X7f0401ea, 0X7f0401eb, 0X7f0401ec, 0X7f0401ed, 0X7f0401ee, 0X7f0401ef, 0X7f0401f0, 0X7f0401f1, 0X7f0401f2, 0X7f0401f3, 0X7f0401f4, 0X7f0401f6, 0X7f0401f7, 0X7f0401f8, 0X7f0401f9, 0X7f0401fa, 0X7f04020e, 0X7f040279, 0X7f04027a, 0X7f04027b, 0X7f04027c, 0X7f04027d, 0X7f04027e, 0X7f04027f, 0X7f040280, 0X7f040281, 0X7f040282, 0X7f040283, 0X7f040284, 0X7f040285, 0X7f040286, 0X7f040287, 0X7f040288, 0X7f040289, 0X7f04028a, 0X7f04028b, 0X7f04028c, 0X7f04028d, 0X7f04028e, 0X7f04028f, 0X7f040290, 0X7f040291, 0X7f040292, 0X7f040293, 0X7f040294, 0X7f040295, 0X7f040296, 0X7f040297, 0X7f040298, 0X7f040299, 0X7f04029a, 0X7f04029b, 0X7f04029c, 0X7f04029d, 0X7f04029e, 0X7f04029f, 0X7f0402a0, 0X7f0402a1, 0X7f0402a2, 0X7f0402a3, 0X7f0402a4, 0X7f0402a5, 0X7f0402a6, 0X7f0402a8, 0X7f0402a9, 0X7f0402aa, 0X7f0402ab, 0X7f0402ac, 0X7f0402ad, 0X7f0402ae, 0X7f0402af, 0X7f0402b0, 0X7f0402b3, 0X7f0402b8, 0X7f0403ad, 0X7f0403ae, 0X7f0403dc, 0X7f0403e4, 0X7f0403ea, 0X7f040409, 0X7f04040a, 0X7f04040b, 0X7f040541, 0X7f040543, 0X7f040545, 0X7f04056e
    };
    /**
     * Starts with the same 0X10100c4 as q1, t1 and u2, then continues with values of its own
     * (0X10100d5 to 0X10100d9) before joining the shared run.
     */
    public static final int[] r1={ 0X10100c4, 0X10100d5, 0X10100d6, 0X10100d7, 0X10100d8, 0X10100d9, 0X10100dc, 0X10100f4, 0X10100f5, 0X10100f6, 0X10100f7, 0X10100f8, 0X10100f9, 0X10100fa, 0X101011f, 0X1010120, 0X101013f, 0X1010140, 0X10103b3, 0X10103b4, 0X10103b5, 0X10103b6, 0X1010440, 0X101053b, 0X101053c, 0X7f040069, 0X7f04006a, 0X7f04006b, 0X7f0400b9, 0X7f0400e0, 0X7f0400e1, 0X7f0400e2, 0X7f0400e3, 0X7f0400e4, 0X7f04012a, 0X7f04012d, 0X7f04012e, 0X7f0401e8, 0X7f0401e9, 0X7f0401ea, 0X7f0401eb, 0X7f0401ec, 0X7f0401ed, 0X7f0401ee, 0X7f0401ef, 0X7f0401f0, 0X7f0401f1, 0X7f0401f2, 0X7f0401f3, 0X7f0401f4, 0X7f0401f6, 0X7f0401f7, 0X7f0401f8, 0X7f0401f9, 0X7f0401fa, 0X7f04020e, 0X7f040271, 0X7f040279, 0X7f04027a, 0X7f04027b, 0X7f04027c, 0X7f04027d, 0X7f04027e, 0X7f04027f, 0X7f040280, 0X7f040281, 0X7f040282, 0X7f040283, 0X7f040284, 0X7f040285, 0X7f040286, 0X7f040287, 0X7f040288, 0X7f040289, 0X7f04028a, 0X7f04028b, 0X7f04028c, 0X7f04028d, 0X7f04028e, 0X7f04028f, 0X7f040290, 0X7f040291, 0X7f040292, 0X7f040293, 0X7f040294, 0X7f040295, 0X7f040296, 0X7f040297, 0X7f040298, 0X7f040299, 0X7f04029a, 0X7f04029b, 0X7f04029c, 0X7f04029d, 0X7f04029e, 0X7f04029f, 0X7f0402a0, 0X7f0402a1, 0X7f0402a2, 0X7f0402a3, 0X7f0402a4, 0X7f0402a5, 0X7f0402a6, 0X7f0402a8, 0X7f0402a9, 0X7f0402aa, 0X7f0402ab, 0X7f0402ac, 0X7f0402ad, 0X7f0402ae, 0X7f0402af, 0X7f0402b0, 0X7f0402b3, 0X7f0402b4, 0X7f0402b8
    };
    public static final int[] s1={ 0X7f040130, 0X7f0403e9
    };
    /**
     * Laid out like q1 but with a few extra values, such as 0X10101b5 and 0X10101b6, so positions
     * after the first differing value are shifted.
     */
    public static final int[] t1={ 0X10100c4, 0X10100d0, 0X10100dc, 0X10100f4, 0X10100f5, 0X10100f7, 0X10100f8, 0X10100f9, 0X10100fa, 0X101011f, 0X1010120, 0X101013f, 0X1010140, 0X10101b5, 0X10101b6, 0X101031f, 0X1010320, 0X1010321, 0X1010322, 0X1010323, 0X1010324, 0X1010325, 0X1010326, 0X1010327, 0X1010328, 0X10103b5, 0X10103b6, 0X10103fa, 0X1010440, 0X7f04003d, 0X7f04003e, 0X7f040069, 0X7f04006a, 0X7f04006b, 0X7f0400b9, 0X7f040129, 0X7f04012d, 0X7f04012e, 0X7f04016e, 0X7f04018d, 0X7f0401e8, 0X7f0401e9, 0X7f0401ea, 0X7f0401eb, 0X7f0401ec, 0X7f0401ed, 0X7f0401ee, 0X7f0401ef, 0X7f0401f0, 0X7f0401f1, 0X7f0401f2, 0X7f0401f3, 0X7f0401f4, 0X7f0401f6, 0X7f0401f7, 0X7f0401f8, 0X7f0401f9, 0X7f0401fa, 0X7f04020e, 0X7f040279, 0X7f04027a, 0X7f04027b, 0X7f04027c, 0X7f04027d, 0X7f04027e, 0X7f04027f, 0X7f040280, 0X7f040281, 0X7f040282, 0X7f040283, 0X7f040284, 0X7f040285, 0X7f040286, 0X7f040287, 0X7f040288, 0X7f040289, 0X7f04028a, 0X7f04028c, 0X7f04028d, 0X7f04028e, 0X7f04028f, 0X7f040290, 0X7f040291, 0X7f040292, 0X7f040293, 0X7f040294, 0X7f040295, 0X7f040296, 0X7f040297, 0X7f040298, 0X7f040299, 0X7f04029a, 0X7f04029b, 0X7f04029c, 0X7f04029d, 0X7f04029e, 0X7f04029f, 0X7f0402a0, 0X7f0402a1, 0X7f0402a3, 0X7f0402a4, 0X7f0402a5, 0X7f0402a6, 0X7f0402a8, 0X7f0402a9, 0X7f0402aa, 0X7f0402ab, 0X7f0402ac, 0X7f0402ad, 0X7f0402ae, 0X7f0402af, 0X7f0402b0, 0X7f0402b3, 0X7f0402b8, 0X7f0403ad, 0X7f0403ae, 0X7f0403dc, 0X7f0403e4, 0X7f0403ea, 0X7f04040b, 0X7f040543, 0X7f040545
    };
    public static final int[] u1={ 0X7f040265, 0X7f040486
    };
    /**
     * Seven values. Index 0 is the single value of b, and the rest are from the 0X7f04 range.
     */
    public static final int[] v1={ 0X10100b3, 0X7f040274, 0X7f040275, 0X7f040276, 0X7f0402a7, 0X7f0402b1, 0X7f0402b2
    };
    /**
     * Eleven values, indices 0 to 10. Nine sit in the block 0X7f040157 to 0X7f040160, which skips
     * 0X7f04015d; that skipped value appears in a.
     */
    public static final int[] w1={ 0X7f040045, 0X7f040157, 0X7f040158, 0X7f040159, 0X7f04015a, 0X7f04015b, 0X7f04015c, 0X7f04015e, 0X7f04015f, 0X7f040160, 0X7f040378
    };
    public static final int[] x1={ 0X7f040043, 0X7f040044, 0X7f040068, 0X7f0400ff, 0X7f040192, 0X7f04020b, 0X7f04046b, 0X7f040509
    };
    /**
     * A single value, 0X7f0401a3. It also appears in a, k, F, z1, I1, G2, t4, v4 and G5.
     */
    public static final int[] y1={ 0X7f0401a3
    };
    public static final int[] z1={ 0X7f0400f6, 0X7f0401a3, 0X7f0401c8, 0X7f040218, 0X7f040459, 0X7f04045e
    };
    /**
     * Two consecutive values. Y1 holds F1[0] alone.
     */
    public static final int[] F1={ 0X7f04006c, 0X7f04006d
    };
    public static final int[] I1={ 0X101000e, 0X7f040057, 0X7f040058, 0X7f04007e, 0X7f0401a3, 0X7f0401b3, 0X7f0401d4, 0X7f0401d5, 0X7f040218, 0X7f040223, 0X7f040360, 0X7f040404, 0X7f04041e, 0X7f04043a, 0X7f04043d, 0X7f040459, 0X7f040562
    };
    /**
     * One value, equal to F1[0].
     */
    public static final int[] Y1={ 0X7f04006c
    };
    public static final int[] a2={ 0X7f04025a, 0X7f0402bd
    };
    /**
     * Seven consecutive values, 0X7f0401fd to 0X7f040203, so index n holds 0X7f0401fd + n: index 6
     * gives 0X7f040203.
     */
    public static final int[] d2={ 0X7f0401fd, 0X7f0401fe, 0X7f0401ff, 0X7f040200, 0X7f040201, 0X7f040202, 0X7f040203
    };
    public static final int[] e2={ 0X1010532, 0X1010533, 0X101053f, 0X101056f, 0X1010570, 0X7f0401fb, 0X7f040204, 0X7f040205, 0X7f040206, 0X7f04054a
    };
    public static final int[] f2={ 0X1010109, 0X1010200, 0X7f040208
    };
    /**
     * Three values. k2 is j2 without its middle element, so j2[2] matches k2[1].
     */
    public static final int[] j2={ 0X1010003, 0X10100d0, 0X10100d1
    };
    public static final int[] k2={ 0X1010003, 0X10100d1
    };
    public static final int[] l2={ 0X101019d, 0X101019e, 0X10101a1, 0X10101a2, 0X10101a3, 0X10101a4, 0X1010201, 0X101020b, 0X1010510, 0X1010511, 0X1010512, 0X1010513
    };
    /**
     * Two values. The first equals o1[0].
     */
    public static final int[] m2={ 0X10101a5, 0X1010514
    };
    public static final int[] n2={ 0X7f04003a, 0X7f040077, 0X7f040090, 0X7f040140, 0X7f040154, 0X7f040233, 0X7f040234, 0X7f040235, 0X7f040236, 0X7f0403ca, 0X7f040420, 0X7f040421, 0X7f040422, 0X7f040570
    };
    /**
     * A copy of H[13] to H[19], in the same order but as a separate array object.
     */
    public static final int[] o2={ 0X7f040333, 0X7f040334, 0X7f040335, 0X7f0403cc, 0X7f0403ce, 0X7f0403cf, 0X7f0403d2
    };
    public static final int[] p2={ 0X101031f, 0X1010320, 0X1010321, 0X1010322, 0X1010323, 0X1010324, 0X1010325, 0X1010326, 0X1010327, 0X1010328, 0X10103fa, 0X1010440, 0X7f040156, 0X7f04020a, 0X7f0403ad, 0X7f0403af, 0X7f040541, 0X7f040543, 0X7f040545
    };
    /**
     * q2 and s2 hold the same first sixteen values. After that q2 runs 0X7f040572 to 0X7f040576
     * and s2 runs 0X7f040571 to 0X7f040575.
     */
    public static final int[] q2={ 0X101031f, 0X1010322, 0X1010323, 0X1010324, 0X1010325, 0X1010326, 0X1010327, 0X1010328, 0X10103fa, 0X1010440, 0X7f040156, 0X7f04020a, 0X7f0403ad, 0X7f0403af, 0X7f040543, 0X7f040545, 0X7f040572, 0X7f040573, 0X7f040574, 0X7f040575, 0X7f040576
    };
    public static final int[] r2={ 0X7f040156, 0X7f04018d, 0X7f04020a, 0X7f040263, 0X7f0403af, 0X7f0403dc, 0X7f0403de, 0X7f0403df, 0X7f0403e0, 0X7f0403e1, 0X7f040465, 0X7f040543
    };
    public static final int[] s2={ 0X101031f, 0X1010322, 0X1010323, 0X1010324, 0X1010325, 0X1010326, 0X1010327, 0X1010328, 0X10103fa, 0X1010440, 0X7f040156, 0X7f04020a, 0X7f0403ad, 0X7f0403af, 0X7f040543, 0X7f040545, 0X7f040571, 0X7f040572, 0X7f040573, 0X7f040574, 0X7f040575
    };
    public static final int[] t2={ 0X7f04020a, 0X7f0403af, 0X7f0403b0, 0X7f0403b1, 0X7f0403c0, 0X7f0403c2, 0X7f0403c3, 0X7f040547, 0X7f040548, 0X7f040549, 0X7f04056b, 0X7f04056c, 0X7f04056d
    };
    /**
     * Shares the long run starting at 0X7f040279 with q1, r1 and t1. Here it starts at index 16.
     */
    public static final int[] u2={ 0X10100c4, 0X10100f4, 0X10100f5, 0X10100f7, 0X10100f8, 0X10100f9, 0X10100fa, 0X10103b5, 0X10103b6, 0X7f040069, 0X7f04006a, 0X7f04006b, 0X7f0400b9, 0X7f04012d, 0X7f04012e, 0X7f04020e, 0X7f040279, 0X7f04027a, 0X7f04027b, 0X7f04027c, 0X7f04027d, 0X7f04027e, 0X7f04027f, 0X7f040280, 0X7f040281, 0X7f040282, 0X7f040283, 0X7f040284, 0X7f040285, 0X7f040286, 0X7f040287, 0X7f040288, 0X7f040289, 0X7f04028a, 0X7f04028b, 0X7f04028c, 0X7f04028d, 0X7f04028e, 0X7f04028f, 0X7f040290, 0X7f040291, 0X7f040292, 0X7f040293, 0X7f040294, 0X7f040295, 0X7f040296, 0X7f040297, 0X7f040298, 0X7f040299, 0X7f04029a, 0X7f04029c, 0X7f04029d, 0X7f04029e, 0X7f04029f, 0X7f0402a0, 0X7f0402a1, 0X7f0402a2, 0X7f0402a3, 0X7f0402a4, 0X7f0402a5, 0X7f0402a6, 0X7f0402a8, 0X7f0402a9, 0X7f0402aa, 0X7f0402ab, 0X7f0402ac, 0X7f0402ad, 0X7f0402ae, 0X7f0402af, 0X7f0402b0, 0X7f0402b3, 0X7f0402b8, 0X7f04035f, 0X7f040363, 0X7f04037a, 0X7f04037e
    };
    public static final int[] v2={ 0X10100af, 0X10100c4, 0X1010126, 0X1010127, 0X1010128, 0X7f040179, 0X7f04017e, 0X7f040375, 0X7f040458
    };
    public static final int[] w2={ 0X10100b3, 0X10100f4, 0X10100f5, 0X1010181
    };
    public static final int[] x2={ 0X7f040237, 0X7f04023b
    };
    /**
     * Two consecutive values, 0X10102ac and 0X10102ad.
     */
    public static final int[] y2={ 0X10102ac, 0X10102ad
    };
    public static final int[] z2={ 0X7f040050, 0X7f040051, 0X7f040052, 0X7f040053
    };
    /**
     * Six consecutive values, 0X7f040336 to 0X7f04033b, indices 0 to 5.
     */
    public static final int[] A2={ 0X7f040336, 0X7f040337, 0X7f040338, 0X7f040339, 0X7f04033a, 0X7f04033b
    };
    public static final int[] B2={ 0X1010220, 0X101048c, 0X7f04045f, 0X7f040460
    };
    /**
     * 21 values, indices 0 to 20. It starts with the same three values as M7 and holds all three,
     * at indices 0, 6 and 7.
     */
    public static final int[] G2={ 0X10100d4, 0X10101b7, 0X10101b8, 0X10101b9, 0X10101ba, 0X10101e5, 0X7f040057, 0X7f040058, 0X7f040148, 0X7f0401a3, 0X7f040224, 0X7f040226, 0X7f040227, 0X7f040228, 0X7f04022b, 0X7f04022c, 0X7f04041e, 0X7f04043a, 0X7f04043d, 0X7f04048a, 0X7f04048b
    };
    /**
     * Three values. Indices 1 and 2 also appear in W0.
     */
    public static final int[] a3={ 0X7f0400bf, 0X7f040434, 0X7f040464
    };
    public static final int[] e3={ 0X101020d, 0X7f040162, 0X7f040163, 0X7f040164, 0X7f040165, 0X7f0403bd, 0X7f040410, 0X7f040582, 0X7f040583, 0X7f040584
    };
    public static final int[] n3={ 0X10101b7, 0X10101b8, 0X10101b9, 0X10101ba, 0X7f040247, 0X7f040253, 0X7f040254, 0X7f04025b, 0X7f04025c, 0X7f040260
    };
    public static final int[] y3={ 0X10101e5, 0X7f0400a9, 0X7f0400c1, 0X7f0400c3, 0X7f0400c4, 0X7f0400c5, 0X7f0400c6, 0X7f04041e, 0X7f04043a, 0X7f04043d, 0X7f040483, 0X7f04048a, 0X7f04048b
    };
    /**
     * J3, O3 and V5 are nested: O3 is J3 without 0X7f0400b8, and V5 holds only 0X7f040563, the
     * last value of both.
     */
    public static final int[] J3={ 0X7f04009d, 0X7f0400b8, 0X7f040563
    };
    public static final int[] N3={ 0X7f04017a, 0X7f04017c, 0X7f04017d, 0X7f04017f, 0X7f04026b
    };
    public static final int[] O3={ 0X7f04009d, 0X7f040563
    };
    /**
     * Two values, equal to H[20] and H[21].
     */
    public static final int[] R3={ 0X7f04043a, 0X7f04043d
    };
    /**
     * U3 and Y3 differ only at index 0. Indices 1 and 2 hold the same values in both.
     */
    public static final int[] U3={ 0X10104b6, 0X101057f, 0X7f0402bc
    };
    public static final int[] Y3={ 0X1010034, 0X101057f, 0X7f0402bc
    };
    public static final int[] c4={ 0X7f0400ea, 0X7f040264
    };
    public static final int[] d4={ 0X7f0402d0, 0X7f0402d2, 0X7f0403b6, 0X7f040493, 0X7f04051f
    };
    public static final int[] j4={ 0X101000e, 0X10100d0, 0X1010194, 0X10101de, 0X10101df, 0X10101e0
    };
    /**
     * 23 values, indices 0 to 22. Thirteen come from the 0X101 range, then ten from the 0X7f04
     * range.
     */
    public static final int[] k4={ 0X1010002, 0X101000e, 0X10100d0, 0X1010106, 0X1010194, 0X10101de, 0X10101df, 0X10101e1, 0X10101e2, 0X10101e3, 0X10101e4, 0X10101e5, 0X101026f, 0X7f04000f, 0X7f040024, 0X7f040026, 0X7f040039, 0X7f040131, 0X7f04022b, 0X7f04022c, 0X7f0403bf, 0X7f040456, 0X7f040533
    };
    public static final int[] l4={ 0X10100ae, 0X101012c, 0X101012d, 0X101012e, 0X101012f, 0X1010130, 0X1010131, 0X7f040403, 0X7f04048c
    };
    /**
     * Six consecutive values, 0X7f04037f to 0X7f040384.
     */
    public static final int[] m4={ 0X7f04037f, 0X7f040380, 0X7f040381, 0X7f040382, 0X7f040383, 0X7f040384
    };
    public static final int[] n4={ 0X7f04003d, 0X7f04003e, 0X7f04018d, 0X7f0403ac, 0X7f0403ae, 0X7f0403dc, 0X7f040409, 0X7f04040a, 0X7f04040b, 0X7f040543
    };
    public static final int[] o4={ 0X7f0403c1, 0X7f0403c4
    };
    public static final int[] p4={ 0X7f040041, 0X7f040155, 0X7f040271, 0X7f040385, 0X7f0403ad, 0X7f04045a
    };
    public static final int[] q4={ 0X7f040166, 0X7f040272
    };
    public static final int[] r4={ 0X7f0404c3, 0X7f0404c4, 0X7f0404c5
    };
    public static final int[] s4={ 0X1010155, 0X1010159, 0X10101a5, 0X7f040332, 0X7f04043a
    };
    public static final int[] t4={ 0X7f040057, 0X7f0401a3, 0X7f040245, 0X7f040246, 0X7f04024b, 0X7f04024c, 0X7f040250, 0X7f040251, 0X7f040252, 0X7f04025e, 0X7f04025f, 0X7f040260, 0X7f040269, 0X7f040376
    };
    public static final int[] u4={ 0X7f040211, 0X7f04024e, 0X7f040377, 0X7f0403cc, 0X7f0403d2
    };
    /**
     * 35 values, indices 0 to 34. Its index 0 is the single value of b.
     */
    public static final int[] v4={ 0X10100b3, 0X10100d4, 0X10100dd, 0X101011f, 0X7f040081, 0X7f04017c, 0X7f04017d, 0X7f040198, 0X7f0401a3, 0X7f040211, 0X7f040246, 0X7f040248, 0X7f04024a, 0X7f04024b, 0X7f04024c, 0X7f04024d, 0X7f040252, 0X7f040253, 0X7f040254, 0X7f040255, 0X7f040256, 0X7f040257, 0X7f040258, 0X7f040259, 0X7f04025d, 0X7f040260, 0X7f040261, 0X7f040376, 0X7f04043a, 0X7f04043d, 0X7f04048d, 0X7f04048e, 0X7f04048f, 0X7f040490, 0X7f040534
    };
    public static final int[] d5={ 0X7f0400e7, 0X7f0404c2
    };
    /**
     * 19 values, indices 0 to 18. The block 0X7f040473 to 0X7f040477 is consecutive.
     */
    public static final int[] e5={ 0X7f040046, 0X7f04018a, 0X7f04018b, 0X7f04018c, 0X7f0402bb, 0X7f04035b, 0X7f040362, 0X7f0403b2, 0X7f0403bb, 0X7f0403c6, 0X7f04041f, 0X7f040473, 0X7f040474, 0X7f040475, 0X7f040476, 0X7f040477, 0X7f040535, 0X7f040536, 0X7f040537
    };
    public static final int[] f5={ 0X1010176, 0X10102c9, 0X7f0403c9
    };
    public static final int[] g5={ 0X7f040480
    };
    public static final int[] h5={ 0X10100dc, 0X101031f, 0X7f04029b, 0X7f0403ad, 0X7f04056e
    };
    public static final int[] i5={ 0X7f040352
    };
    public static final int[] k5={ 0X7f04037c, 0X7f040566
    };
    public static final int[] l5={ 0X7f0403cb, 0X7f0403d1
    };
    public static final int[] m5={ 0X10100c4, 0X10100eb, 0X10100f1, 0X7f0401d6, 0X7f0401d7, 0X7f0401d8, 0X7f0401d9, 0X7f0401da, 0X7f040273, 0X7f04041d, 0X7f04046a, 0X7f040479
    };
    public static final int[] n5={ 0X7f040240
    };
    public static final int[] p5={ 0X7f040073
    };
    public static final int[] r5={ 0X10100da, 0X101011f, 0X1010220, 0X1010264, 0X7f0400ec, 0X7f040128, 0X7f040167, 0X7f04020d, 0X7f04022d, 0X7f040270, 0X7f04040c, 0X7f04040d, 0X7f040428, 0X7f040429, 0X7f040491, 0X7f04049a, 0X7f04056f
    };
    /**
     * Ten values from 0X7f040143 to 0X7f04014d, skipping 0X7f040148, which appears in G2.
     */
    public static final int[] s5={ 0X7f040143, 0X7f040144, 0X7f040145, 0X7f040146, 0X7f040147, 0X7f040149, 0X7f04014a, 0X7f04014b, 0X7f04014c, 0X7f04014d
    };
    public static final int[] D5={ 0X7f040138, 0X7f040139, 0X7f04013a, 0X7f04013b, 0X7f04013c, 0X7f04013d, 0X7f04013e, 0X7f04043a, 0X7f04043d, 0X7f04048a, 0X7f04048b
    };
    /**
     * 22 values, indices 0 to 21.
     */
    public static final int[] E5={ 0X101000e, 0X1010024, 0X1010146, 0X10102de, 0X10102df, 0X7f04020f, 0X7f040210, 0X7f040267, 0X7f040268, 0X7f04050a, 0X7f04050b, 0X7f04050c, 0X7f04050d, 0X7f04050e, 0X7f040512, 0X7f040513, 0X7f040514, 0X7f040518, 0X7f040539, 0X7f04053a, 0X7f04053b, 0X7f04053d
    };
    public static final int[] F5={ 0X7f040467, 0X7f040468, 0X7f040469
    };
    public static final int[] G5={ 0X101011f, 0X7f040025, 0X7f04003f, 0X7f040054, 0X7f040057, 0X7f040058, 0X7f0401a3, 0X7f04035c
    };
    public static final int[] P5={ 0X10100b2, 0X1010176, 0X101017b, 0X1010262, 0X7f0403ed
    };
    public static final int[] Q5={ 0X10100d0, 0X7f04012f
    };
    /**
     * Same contents as h, stored in a separate array object.
     */
    public static final int[] R5={ 0X101011c, 0X1010194, 0X1010195, 0X1010196, 0X101030c, 0X101030d
    };
    /**
     * One value, equal to i[1] and j[0].
     */
    public static final int[] S5={ 0X1010199
    };
    public static final int[] T5={ 0X7f040168
    };
    public static final int[] U5={ 0X1010124, 0X1010125, 0X1010142, 0X7f04045c, 0X7f040472, 0X7f04049e, 0X7f04049f, 0X7f0404a3, 0X7f04050f, 0X7f040510, 0X7f040511, 0X7f040538, 0X7f04053f, 0X7f040540
    };
    /**
     * One value, equal to the last value of J3 and of O3.
     */
    public static final int[] V5={ 0X7f040563
    };
    public static final int[] W5={ 0X1010002, 0X10100f2, 0X101014f
    };
    /**
     * 26 values, indices 0 to 25. Most are consecutive from 0X7f0404a6, with a few skipped near
     * the end.
     */
    public static final int[] X5={ 0X7f0404a6, 0X7f0404a7, 0X7f0404a8, 0X7f0404a9, 0X7f0404aa, 0X7f0404ab, 0X7f0404ac, 0X7f0404ad, 0X7f0404ae, 0X7f0404af, 0X7f0404b0, 0X7f0404b1, 0X7f0404b2, 0X7f0404b3, 0X7f0404b4, 0X7f0404b5, 0X7f0404b6, 0X7f0404b7, 0X7f0404b8, 0X7f0404b9, 0X7f0404ba, 0X7f0404bb, 0X7f0404bd, 0X7f0404bf, 0X7f0404c0, 0X7f0404c1
    };
    public static final int[] Y5={ 0X1010095, 0X1010096, 0X1010097, 0X1010098, 0X101009a, 0X101009b, 0X1010161, 0X1010162, 0X1010163, 0X1010164, 0X10103ac, 0X1010585, 0X7f0401fc, 0X7f040205, 0X7f0404c6, 0X7f0404fd
    };
    public static final int[] m6={ 0X7f0404f8
    };
    /**
     * 67 values, indices 0 to 66. It has the most entries among the arrays whose length is counted
     * here.
     */
    public static final int[] o6={ 0X101000e, 0X101009a, 0X101011f, 0X101013f, 0X1010150, 0X1010157, 0X101015a, 0X7f040085, 0X7f040086, 0X7f040087, 0X7f040088, 0X7f040089, 0X7f04008a, 0X7f04008b, 0X7f04008c, 0X7f04008d, 0X7f04008e, 0X7f04008f, 0X7f04014e, 0X7f04014f, 0X7f040150, 0X7f040151, 0X7f040152, 0X7f040153, 0X7f0401ab, 0X7f0401ac, 0X7f0401ad, 0X7f0401ae, 0X7f0401af, 0X7f0401b0, 0X7f0401b6, 0X7f0401b7, 0X7f0401b8, 0X7f0401b9, 0X7f0401ba, 0X7f0401bb, 0X7f0401bc, 0X7f0401bf, 0X7f040213, 0X7f040214, 0X7f040215, 0X7f040216, 0X7f04021b, 0X7f04021c, 0X7f04021d, 0X7f04021e, 0X7f0403d7, 0X7f0403d8, 0X7f0403d9, 0X7f0403da, 0X7f0403db, 0X7f0403e6, 0X7f0403e7, 0X7f0403e8, 0X7f040400, 0X7f040401, 0X7f040402, 0X7f04043a, 0X7f04043d, 0X7f04047b, 0X7f04047c, 0X7f04047d, 0X7f04047e, 0X7f04047f, 0X7f040497, 0X7f040498, 0X7f040499
    };
    /**
     * Three values. It starts with the same 0X1010034 as A, B, g0 and H7.
     */
    public static final int[] C7={ 0X1010034, 0X7f0401b1, 0X7f0401b2
    };
    /**
     * 30 values, indices 0 to 29. It shares 0X7f040132 to 0X7f040137 with a.
     */
    public static final int[] G7={ 0X10100af, 0X1010140, 0X7f040097, 0X7f0400f4, 0X7f0400f5, 0X7f040132, 0X7f040133, 0X7f040134, 0X7f040135, 0X7f040136, 0X7f040137, 0X7f0402cf, 0X7f0402d1, 0X7f04035d, 0X7f040376, 0X7f0403b4, 0X7f0403b5, 0X7f0403ed, 0X7f040492, 0X7f040494, 0X7f040495, 0X7f04051e, 0X7f040522, 0X7f040523, 0X7f040524, 0X7f040525, 0X7f040526, 0X7f040527, 0X7f040529, 0X7f04052a
    };
    public static final int[] H7={ 0X1010034, 0X1010098, 0X10100d5, 0X10100f6, 0X101013f, 0X1010140, 0X101014f, 0X7f040057
    };
    /**
     * Twelve values. All but the last match q1[14] to q1[22] followed by q1[25] and q1[26].
     */
    public static final int[] I7={ 0X1010320, 0X1010321, 0X1010322, 0X1010323, 0X1010324, 0X1010325, 0X1010326, 0X1010327, 0X1010328, 0X10103fa, 0X1010440, 0X7f040541
    };
    public static final int[] J7={ 0X10100d0, 0X7f04004d, 0X7f04012b, 0X7f04012c, 0X7f04019d, 0X7f040272, 0X7f0403aa, 0X7f0403dc, 0X7f04047a, 0X7f040542, 0X7f040544
    };
    public static final int[] K7={ 0X7f04012f, 0X7f040419, 0X7f04041a, 0X7f04041b, 0X7f04041c
    };
    public static final int[] L7={ 0X1010000, 0X10100da, 0X7f0403cd, 0X7f0403d0, 0X7f040507
    };
    /**
     * Three values, also found together in G2, at indices 0, 6 and 7.
     */
    public static final int[] M7={ 0X10100d4, 0X7f040057, 0X7f040058
    };
    /**
     * One value, valid index 0 only. The same value starts q1, r1, t1 and u2.
     */
    public static final int[] N7={ 0X10100c4
    };
    /**
     * Three ascending values, indices 0 to 2. Its first value is also the first value of i, Q5 and
     * J7.
     */
    public static final int[] O7={ 0X10100d0, 0X10100f2, 0X10100f3
    };



}
