// Stands in for Realm: the generated proxy of Y, named by AxesRealmProxy.
package io.realm;

class YRealmProxy extends AxisRealmProxy {
}
