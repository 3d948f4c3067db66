// Stand-in for the CpuFeatures native probe (com.xinmei, not served): reports no supported CPU.
package com.xinmei.cpufeatures;

public class CpuFeatures {
    public static boolean supported = false;
}
