// Stand-in for the wallet SDK light-app model (outside code): a location fix handed to H5 pages.
package com.baidu.wallet.lightapp.base.datamodel;

public class LightAppLocationModel {
    public int result;
    public Coords coords;

    public static class Coords {
        public double latitude;
        public double longitude;
        public float accuracy;
    }
}
