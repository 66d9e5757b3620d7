/*
 * Two modes, DEFAULT and RENZHENG, with no fields or behavior of their own.
 */
package com.obtezo.zuoyeshenqi.afanti.view;

public enum CertificationMode {

    DEFAULT,

    RENZHENG
}
