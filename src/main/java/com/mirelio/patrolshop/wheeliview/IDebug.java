/*
 * Lets an implementing class switch its debug mode on or off.
 */
package com.mirelio.patrolshop.wheeliview;

public interface IDebug {
    void setDebug(boolean debug);
}
