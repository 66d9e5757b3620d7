/*
 * Creates one shared ConnectionManager once, when the class is first loaded.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

class ApiClientHolder {
    static ConnectionManager apiClient;

    static {
        apiClient = new ConnectionManager();
    }
}
