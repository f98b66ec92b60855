// Stand-ins for classes of the camera_android_camerax plugin (obfuscated names) that the proxy
// codec names: the proxy types (qf, n_2, m0_2, wf, p6_2 with a_2) and the pigeon value types that
// it leaves to the base codec. Nothing calls a member of any of them.
package io.flutter.plugins.camerax

class qf
class n_2
class m0_2
class wf
class p6_2 {
    class a_2
}

class n6_2
class c
class x_2
class q6_2
class vf
class r6_2
class o6_2
class z_2
class mf
class d_2
class u_2
