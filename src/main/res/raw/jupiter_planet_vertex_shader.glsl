// Sphere at u_PlanetOffset.xyz; sun direction (x, 0, y) from u_SunConst; light and view in tangent space.
uniform mat4 u_MVPMatrix;
uniform vec4 u_EyePos;
uniform vec4 u_SunConst;
uniform vec4 u_PlanetOffset;
attribute vec4 a_Position;
attribute vec3 a_Normal;
attribute vec2 a_TexCoordinate;
attribute vec3 a_Tangent;
attribute vec3 a_Binormal;
varying vec2 v_TexCoord;
varying vec3 v_Light;
varying vec3 v_View;
void main() {
    vec3 p = a_Position.xyz + u_PlanetOffset.xyz;
    mat3 tbn = mat3(a_Tangent, a_Binormal, a_Normal);
    v_Light = normalize(vec3(u_SunConst.x, 0.0, u_SunConst.y)) * tbn;
    v_View = (u_EyePos.xyz - p) * tbn;
    v_TexCoord = a_TexCoordinate;
    gl_Position = u_MVPMatrix * vec4(p, 1.0);
}
