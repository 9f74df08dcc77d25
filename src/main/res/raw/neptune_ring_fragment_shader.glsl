// Ring: colour and alpha from the texture, dark in the planet's shadow.
precision mediump float;
uniform float u_Brightness;
uniform float u_Saturation;
uniform vec4 u_SunConst;
uniform sampler2D u_TextureMap;
varying vec2 v_TexCoord;
varying vec3 v_Pos;
varying float v_Face;
void main() {
    vec3 l = normalize(vec3(u_SunConst.x, 0.0, u_SunConst.y));
    float t = dot(v_Pos, l);
    float lit = (t < 0.0 && length(v_Pos - t * l) < 1.0) ? 0.15 : 1.0;
    vec4 tex = texture2D(u_TextureMap, v_TexCoord);
    vec3 c = tex.rgb * lit * v_Face;
    c *= u_Brightness;
    gl_FragColor = vec4(mix(vec3(dot(c, vec3(0.299, 0.587, 0.114))), c, u_Saturation), tex.a);
}
