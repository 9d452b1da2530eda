// Stand-in for the VPN engine's external certificate request (a SWIG class of the native ovpncli
// library, not in the repo): the app uses it as a type only.
package net.openvpn.openvpn;

public class ClientAPI_ExternalPKICertRequest {
}
