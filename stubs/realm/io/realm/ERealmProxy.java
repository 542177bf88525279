// Stands in for Realm: the generated proxy of E, named by AxesRealmProxy.
package io.realm;

class ERealmProxy extends AxisRealmProxy {
}
