package com.obtezo.zuoyeshenqi.afanti.message;

/**
 * single instance holder
 */
class ManagerHolder {
    /**
     * Built on first getInstance; class initialization makes creation thread-safe.
     */
    static MessageManager instance = new MessageManager();
}
