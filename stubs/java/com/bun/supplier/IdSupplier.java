// Stand-in for the MSA/MIIT OAID SDK (device identifiers): not served; lets the app's code run. Called members only.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
