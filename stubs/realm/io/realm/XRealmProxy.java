// Stands in for Realm: the generated proxy of X, named by AxesRealmProxy.
package io.realm;

class XRealmProxy extends AxisRealmProxy {
}
