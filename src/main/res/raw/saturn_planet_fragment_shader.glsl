// Gas giant: four latitude bands of the map drift by u_CloudPosition; bump as normal, limb darkening.
precision mediump float;
uniform float u_Brightness;
uniform float u_Saturation;
uniform vec4 u_CloudPosition;
uniform sampler2D u_TextureMap;
uniform sampler2D u_TextureBump;
varying vec2 v_TexCoord;
varying vec3 v_Light;
varying vec3 v_View;
void main() {
    vec4 p = u_CloudPosition;
    float y = v_TexCoord.y;
    float sh = mix(mix(p.x, p.y, step(0.25, y)), mix(p.z, p.w, step(0.75, y)), step(0.5, y));
    vec3 n = normalize(texture2D(u_TextureBump, v_TexCoord).rgb * 2.0 - 1.0);
    float d = max(dot(n, normalize(v_Light)), 0.0) * (0.6 + 0.4 * normalize(v_View).z);
    vec3 c = texture2D(u_TextureMap, v_TexCoord + vec2(sh, 0.0)).rgb * (d + 0.03);
    c *= u_Brightness;
    gl_FragColor = vec4(mix(vec3(dot(c, vec3(0.299, 0.587, 0.114))), c, u_Saturation), 1.0);
}
