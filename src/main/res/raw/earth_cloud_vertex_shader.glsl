// Earth clouds: u_MVPMatrix turns the sphere, u_MVMatrix (the opposite turn) brings sun, eye and offset into it.
uniform mat4 u_MVPMatrix;
uniform mat4 u_MVMatrix;
uniform vec4 u_EyePos;
uniform vec4 u_SunConst;
uniform vec4 u_PlanetOffset;
attribute vec4 a_Position;
attribute vec3 a_Normal;
attribute vec2 a_TexCoordinate;
attribute vec3 a_Tangent;
attribute vec3 a_Binormal;
varying vec2 v_TexCoord;
varying float v_Lit;
varying float v_Alpha;
void main() {
    vec3 p = a_Position.xyz * 1.005;
    vec3 l = (u_MVMatrix * vec4(u_SunConst.x, 0.0, u_SunConst.y, 0.0)).xyz;
    vec3 e = (u_MVMatrix * vec4(u_EyePos.xyz - u_PlanetOffset.xyz, 0.0)).xyz;
    v_Lit = max(dot(a_Normal, normalize(l)), 0.0);
    v_Alpha = 0.5 + 0.5 * (1.0 - max(dot(a_Normal, normalize(e - p)), 0.0));
    v_TexCoord = a_TexCoordinate;
    gl_Position = u_MVPMatrix * vec4(p + (u_MVMatrix * vec4(u_PlanetOffset.xyz, 0.0)).xyz, 1.0);
}
