// Stands in for Realm: the generated proxy of Z, named by AxesRealmProxy.
package io.realm;

class ZRealmProxy extends AxisRealmProxy {
}
